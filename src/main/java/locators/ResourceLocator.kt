package locators

/** Where a bitmap comes from. */
interface ResourceLocator
