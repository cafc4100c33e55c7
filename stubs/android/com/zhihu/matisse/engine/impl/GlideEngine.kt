// Stand-in for Matisse's GlideEngine: the library is not served by any reachable registry. The stand-in
// picker never asks its engine to load an image (see ImageEngine), so this has nothing to do.
package com.zhihu.matisse.engine.impl

import com.zhihu.matisse.engine.ImageEngine

class GlideEngine : ImageEngine
