(hand
Aname Arrow
-m -5 0
-l -5 -70
-l -14 -70
-l 0 -95
-l 14 -70
-l 5 -70
-l 5 0
-c
-f #ffcc00
-s #000000
)hand
(hand
Aname Needle
-m -4 12
-l 0 -95
-l 4 12
-c
-f #ff0000
-s #800000
)hand
(hand
Aname Leaf
-m 0 0
-q -18 -45 0 -92
-q 18 -45 0 0
-c
-f #00cd64
-s #004020
)hand
