/*
 * Stand-in: the skeletal-animation (armature) factories belong to an animation runtime that is
 * not rebuilt here. This plain class carries only the member the street code calls.
 */
package rs.lib.gl.dragonBones

class ArmatureFactoryCollection {
    fun dispose() {
    }
}
