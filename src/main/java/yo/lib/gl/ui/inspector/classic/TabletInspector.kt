/*
 * Declares the base type for the tablet inspector's lines and the tablet inspector, which passes
 * ALIGN_START to Inspector and lists its lines in a fixed order.
 */
package yo.lib.gl.ui.inspector.classic

import layout.ContainerLayout
import yo.lib.gl.ui.inspector.Inspector
import yo.lib.gl.ui.inspector.InspectorItem
import yo.lib.mp.model.location.moment.MomentModel

/**
 * This fixes the InspectorItem type parameter to TabletInspector for the tablet's lines.
 */
abstract class TabletInspectorLine : InspectorItem<TabletInspector>()

/** The classic (tablet) inspector: its lines in a left-aligned column. */
class TabletInspector(momentModel: MomentModel) : Inspector(momentModel, ContainerLayout.ALIGN_START) {
    override val items = listOf(TemperatureLine(), PressureLine(), WindLine(), VisibilityLine(), UvIndexLine(),
        WaterLine(), SunRiseSetLine(), MoonPhaseLine(), UpdateTimeLine(), ProviderLine())
}
