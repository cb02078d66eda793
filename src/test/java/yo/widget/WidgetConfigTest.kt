/*
 * Tests WidgetConfig's JSON save and load, the defaults used for missing keys, the dirty flag that
 * drives its change event, clone sharing, and how the icon set is chosen for the device theme.
 * Each test wraps its config with counted, so the fired field counts the change events that config
 * sends.
 */
package yo.widget

import model.WidgetInfo
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.mp.event.EventListener
import org.robolectric.RuntimeEnvironment
import yo.widget.WidgetConfig.ThemeType

@RunWith(RobolectricTestRunner::class)
class WidgetConfigTest {
    /**
     * JUnit creates a new instance for each test method, so this count starts at zero in every
     * test.
     */
    private var fired = 0

    /**
     * Registers a listener that increments fired on each change event, and returns the same config
     * so it can be used inline.
     */
    private fun counted(config: WidgetConfig) = config.apply { changeEvent.add(EventListener<Any?> { fired++ }) }

    @Test
    fun saveThenLoadIntoNewConfig() {
        val a = WidgetConfig().apply {
            addInfo(WidgetInfo(3)); addInfo(WidgetInfo(9))
            theme = ThemeType.THEME_CUSTOM; textColor = 0x11223344; backgroundColor = -5
            backgroundAlpha = 0.7f; setIconSet("color"); showControls = false; roundedCorners = false; boldFont = true
        }
        val o = JSONObject()
        a.save(o)
        val b = counted(WidgetConfig())
        // The object is reparsed from its string form, so the values must survive real
        // serialization and not only the in-memory JSONObject.
        b.load(JSONObject(o.toString()))
        assertEquals(listOf(3, 9), b.getInfos().map { it.id })
        assertEquals(9, b.getInfo(9)!!.id)
        assertEquals(ThemeType.THEME_CUSTOM, b.theme)
        assertEquals(listOf(0x11223344, -5), listOf(b.textColor, b.backgroundColor))
        assertEquals(0.7f, b.backgroundAlpha)
        assertEquals("color", b.getIconSet())
        assertEquals(listOf(false, false, true), listOf(b.showControls, b.roundedCorners, b.boldFont))
        // A load that reads a widget array sends exactly one change event, not one per field.
        assertEquals(1, fired)
    }

    @Test
    fun loadRules() {
        val c = counted(WidgetConfig().apply { textColor = 5; backgroundAlpha = 0.9f; boldFont = true; setIconSet("color") })
        c.load(JSONObject("""{"roundedCorners":false}"""))
        assertEquals(5, c.textColor) // no "theme": colours stay
        // backgroundAlpha and boldFont fall back to defaults (0.4 and false), while the icon set
        // keeps its earlier value.
        assertEquals(0.4f, c.backgroundAlpha) // missing keys: defaults, or the current value where kept
        assertFalse(c.boldFont)
        assertEquals("color", c.getIconSet())
        assertTrue(c.roundedCorners) // no "widget" array: not read, and no change event
        assertEquals(0, fired)
    }

    @Test
    fun infoRulesAndIconSet() {
        val c = counted(WidgetConfig())
        c.addInfo(WidgetInfo(1))
        c.removeInfo(42) // unknown id: nothing removed, still dirty
        assertEquals(1, c.getInfos().size)
        c.fireIfDirty()
        // The first call sends the event and clears the dirty flag, so the second call sends
        // nothing.
        c.fireIfDirty()
        assertEquals(1, fired)
        val copy = c.clone() as WidgetConfig
        // clone shares the same WidgetInfo objects but copies the list, so removing an entry from
        // the copy leaves the original's list intact.
        assertSame(c.getInfo(1), copy.getInfo(1))
        copy.removeInfo(1)
        assertEquals(1, c.getInfos().size)

        val app = RuntimeEnvironment.getApplication()
        c.theme = ThemeType.THEME_DEVICE
        // Under THEME_DEVICE the icon set follows the system mode: "color" by day.
        assertEquals("color", c.resolveIconSet(app))
        // Adding the night qualifier switches the configuration to night mode, which makes
        // resolveIconSet return "shape".
        RuntimeEnvironment.setQualifiers("+night")
        assertEquals("shape", c.resolveIconSet(app))
    }
}
