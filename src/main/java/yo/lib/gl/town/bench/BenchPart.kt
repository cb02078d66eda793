package yo.lib.gl.town.bench

/** A bench of the town; the street life keeps a list of them. */
open class BenchPart

/** A bench that stands on a street. */
class StreetBenchPart : BenchPart()
