package resource

import locators.ResourceLocator

/** An Android drawable resource. */
class ResourceIdLocator(val resourceId: Int) : ResourceLocator {
    override fun toString(): String = "resource $resourceId"
}
