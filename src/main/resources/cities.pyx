(Cities
(Continent
Aname North America
(Region
Aname Oregon
(City
Aname Bend
Alat 44.0582
Alon -121.3153
Atz -8
)City
(City
Aname Portland
Alat 45.5152
Alon -122.6784
Atz -8
)City
)Region
(Region
Aname New York
(City
Aname New York City
Alat 40.7128
Alon -74.0060
Atz -5
)City
(City
Aname Buffalo
Alat 42.8864
Alon -78.8784
Atz -5
)City
)Region
(City
Aname Chicago
Alat 41.8781
Alon -87.6298
Atz -6
)City
(City
Aname Denver
Alat 39.7392
Alon -104.9903
Atz -7
)City
(City
Aname Mexico City
Alat 19.4326
Alon -99.1332
Atz -6
)City
)Continent
(Continent
Aname South America
(City
Aname Buenos Aires
Alat -34.6037
Alon -58.3816
Atz -3
)City
(City
Aname Sao Paulo
Alat -23.5505
Alon -46.6333
Atz -3
)City
)Continent
(Continent
Aname Europe
(Region
Aname Scandinavia
(City
Aname Oslo
Alat 59.9139
Alon 10.7522
Atz 1
)City
(City
Aname Stockholm
Alat 59.3293
Alon 18.0686
Atz 1
)City
(City
Aname Tromso
Alat 69.6492
Alon 18.9553
Atz 1
)City
)Region
(City
Aname London
Alat 51.5074
Alon -0.1278
Atz 0
)City
(City
Aname Paris
Alat 48.8566
Alon 2.3522
Atz 1
)City
(City
Aname Berlin
Alat 52.5200
Alon 13.4050
Atz 1
)City
(City
Aname Moscow
Alat 55.7558
Alon 37.6173
Atz 3
)City
)Continent
(Continent
Aname Africa
(City
Aname Cairo
Alat 30.0444
Alon 31.2357
Atz 2
)City
(City
Aname Nairobi
Alat -1.2921
Alon 36.8219
Atz 3
)City
)Continent
(Continent
Aname Asia
(City
Aname Tokyo
Alat 35.6762
Alon 139.6503
Atz 9
)City
(City
Aname Beijing
Alat 39.9042
Alon 116.4074
Atz 8
)City
(City
Aname Singapore
Alat 1.3521
Alon 103.8198
Atz 8
)City
)Continent
(Continent
Aname Oceania
(City
Aname Sydney
Alat -33.8688
Alon 151.2093
Atz 10
)City
(City
Aname Auckland
Alat -36.8485
Alon 174.7633
Atz 12
)City
)Continent
)Cities
