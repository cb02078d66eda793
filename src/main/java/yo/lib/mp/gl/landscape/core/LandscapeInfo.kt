package yo.lib.mp.gl.landscape.core

/**
 * Where a landscape's files are: id is its folder's URL for a downloaded landscape (http...), a
 * content URI when isContentUri, else any id; localPath is the folder they are read from.
 */
data class LandscapeInfo(
    val id: String,
    val localPath: String?,
    val manifest: LandscapeManifest,
    val isContentUri: Boolean = false,
)

data class LandscapeManifest(val name: String?)
