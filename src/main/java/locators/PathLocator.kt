package locators

/** An asset path, or a file path when it starts with "/". */
class PathLocator(val path: String) : ResourceLocator {
    override fun toString(): String = path
}
