// Stand-in for Matisse's Glide image engine. The stand-in picker (com.zhihu.matisse.Matisse) hands
// the choice to the system's picker, which draws its own thumbnails, so the engine has nothing to load.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
