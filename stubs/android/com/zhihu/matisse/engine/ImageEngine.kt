// Stand-in for Matisse's ImageEngine: the library is not served by any reachable registry. The stand-in
// picker is the system one, which draws its own thumbnails, so the engine is never asked to load anything.
package com.zhihu.matisse.engine

interface ImageEngine
