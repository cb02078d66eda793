package gl

import java.nio.Buffer

/** Pixels to upload to a texture. */
open class TextureData(val buffer: Buffer?)

class BufferTextureData(buffer: Buffer) : TextureData(buffer)

/** Pixels given to a texture by its creator rather than decoded from a bitmap. */
class MpData(buffer: Buffer) : TextureData(buffer)
