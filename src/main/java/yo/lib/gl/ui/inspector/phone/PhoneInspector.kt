package yo.lib.gl.ui.inspector.phone

import layout.ContainerLayout
import text.FontStyle
import text.TextField
import yo.lib.gl.ui.inspector.Inspector
import yo.lib.gl.ui.inspector.InspectorItem
import yo.lib.mp.model.location.moment.MomentModel

abstract class PhoneInspectorPart : InspectorItem<PhoneInspector>()

/** The phone inspector: its parts in a right-aligned column. */
class PhoneInspector(momentModel: MomentModel) : Inspector(momentModel, ContainerLayout.ALIGN_END) {
    /** 18 units at scale 1: its text, 22 units tall, fits WindView's 24 units from y = 1. */
    @JvmField
    var windFontStyle = FontStyle(fontStyle.family, fontStyle.size * 9 / 8)

    init {
        // 9 units at scale 1: WindView's state and units texts, 11 units tall each, stacked from
        // y = 1 end within its 24 units.
        smallFontStyle = FontStyle(fontStyle.family, fontStyle.size * 9 / 16)
    }

    override val items = listOf(TemperaturePart(), DescriptionPart(), FeelsLikePart(), DewPointPart(), HumidityPart(),
        WindPart(), VisibilityPart(), UvIndexPart(), WaterPart(), SunrisePart(), SunsetPart(), DayLengthPart(),
        MoonPhasePart(), UpdateTimePart(), ProviderPart())

    /** A left-aligned text in the inspector's font; the debug name is its name. */
    fun createSimpleTextField(debugName: String): TextField {
        val field = TextField(fontStyle)
        field.name = debugName
        field.alignment = 0
        return field
    }
}
