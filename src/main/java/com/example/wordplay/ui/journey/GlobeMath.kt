package com.example.wordplay.ui.journey

import dev.romainguy.kotlin.math.Float3
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

// ══════════════════════════════════════════════════════════════════════
// GLOBE MATHEMATICS  —  sphere geometry
// ══════════════════════════════════════════════════════════════════════

object GlobeMath {

    /**
     * Fibonacci sphere: distributes [count] points as evenly as possible
     * on the unit sphere. Returns unit-length Vec3 coordinates.
     */
    fun fibonacciSpherePoints(count: Int): List<Vec3> {
        if (count <= 0) return emptyList()
        // The general formula divides by count - 1, so one point is placed at the north pole.
        if (count == 1) return listOf(Vec3(0f, 1f, 0f))
        val points = ArrayList<Vec3>(count)
        // Golden angle in radians, about 2.39996, so each point turns that far around the y axis
        // from the last.
        val goldenAngle = (3.0 - sqrt(5.0)) * PI
        for (i in 0 until count) {
            // y runs from 1 down to -1 in even steps, e.g. count 3 gives 1, 0, -1.
            val y = 1.0 - i.toDouble() / (count - 1).toDouble() * 2.0
            val radius = sqrt(1.0 - y * y)
            val theta = i.toDouble() * goldenAngle
            val x = cos(theta) * radius
            val z = sin(theta) * radius
            // Rounding to Float can nudge the length off 1, so the point is renormalised.
            points.add(Vec3(x.toFloat(), y.toFloat(), z.toFloat()).normalized())
        }
        return points
    }

    /**
     * Returns the euler rotation (degrees) that makes an object whose "up" axis
     * is (0,1,0) orient so that its up vector aligns with [up] (a surface normal),
     * and whose forward direction is derived from the tangential direction toward [target].
     */
    fun surfaceRotation(up: Vec3, target: Vec3? = null): Float3 {
        val n = up.normalized()
        val forward = if (target != null) {
            // Forward is the tangential component of (target - up) — projected onto plane perpendicular to n
            val raw = target - up
            val proj = raw - n * raw.dot(n)
            // When the target lies along the normal there is no tangent, so any perpendicular is
            // used instead.
            if (proj.length() > 1e-4f) proj.normalized() else perpendicular(n)
        } else {
            perpendicular(n)
        }
        val right = n.cross(forward).normalized()

        // Rotation matrix where columns are [right, up, forward]
        return eulerFromBasis(
            right = right,
            up = n,
            forward = right.cross(n).normalized()
        )
    }

    /**
     * Converts a 3-basis rotation matrix (columns of R = [right, up, forward])
     * to Euler angles in degrees.
     */
    fun eulerFromBasis(right: Vec3, up: Vec3, forward: Vec3): Float3 {
        // Build 3x3 matrix where columns are right, up, forward (constructed for completeness)
        val m00 = right.x; val m01 =    up.x; val m02 =   forward.x
        val m10 = right.y; val m11 =    up.y; val m12 =   forward.y
        val m20 = right.z; val m21 =    up.z; val m22 =   forward.z

        val x: Float
        val y: Float
        val z: Float
        // A near-zero first column means gimbal lock, where x and z cannot be told apart, so z is
        // fixed at 0.
        if (sqrt(m00 * m00 + m10 * m10) > 1e-4f) {
            x = Math.toDegrees(atan2(m21.toDouble(), m22.toDouble())).toFloat()
            // The value is clamped so rounding just past ±1 cannot make asin return NaN.
            y = Math.toDegrees(asin((-m20).coerceIn(-1f, 1f).toDouble())).toFloat()
            z = Math.toDegrees(atan2(m10.toDouble(), m00.toDouble())).toFloat()
        } else {
            x = Math.toDegrees(atan2((-m12).toDouble(), m11.toDouble())).toFloat()
            y = Math.toDegrees(asin((-m20).coerceIn(-1f, 1f).toDouble())).toFloat()
            z = 0f
        }
        return Float3(x, y, z)
    }

    fun slerp(from: Vec3, to: Vec3, t: Float): Vec3 {
        val av = from.normalized()
        val bv = to.normalized()
        // Clamped so acos never sees a value just outside [-1, 1].
        val dot = av.dot(bv).coerceIn(-1f, 1f)
        // Near 0 radians sin(theta) is almost zero, so the slerp weights would blow up.
        if (dot > 0.9995f) {
            // Nearly identical — use linear interpolation to avoid division by near-zero
            val lerp = av + (bv - av) * t
            return lerp.normalized()
        }
        // Opposite vectors give no single great circle, so the path turns half a circle around an
        // arbitrary perpendicular.
        if (dot < -0.9995f) {
            // Nearly opposite — pick any perpendicular axis and rotate around it
            val perp = perpendicular(av)
            val angle = PI.toFloat() * t
            return (av * cos(angle) + perp * sin(angle)).normalized()
        }
        val theta = acos(dot)
        val thetaT = theta * t
        val sinTheta = sin(theta)
        val s0 = sin(theta - thetaT) / sinTheta
        val s1 = sin(thetaT) / sinTheta
        return (av * s0 + bv * s1).normalized()
    }

    /** A unit vector perpendicular to [v].*/
    fun perpendicular(v: Vec3): Vec3 {
        val n = v.normalized()
        // The helper axis is swapped when n is close to x, keeping the cross product well away
        // from zero length.
        val cross = n.cross(if (abs(n.x) < 0.9f) Vec3(1f, 0f, 0f) else Vec3(0f, 1f, 0f))
        return cross.normalized()
    }

    /** Angle between two vectors in radians */
    fun angleBetween(a: Vec3, b: Vec3): Float {
        val an = a.normalized()
        val bn = b.normalized()
        val dot = an.dot(bn).coerceIn(-1f, 1f)
        return acos(dot)
    }
}

/** A vector of three floats; the globe's stages are unit-length Vec3 directions. */
data class Vec3(val x: Float, val y: Float, val z: Float) {
    operator fun plus(o: Vec3) = Vec3(x + o.x, y + o.y, z + o.z)
    operator fun minus(o: Vec3) = Vec3(x - o.x, y - o.y, z - o.z)
    operator fun times(s: Float) = Vec3(x * s, y * s, z * s)
    fun dot(o: Vec3): Float = x * o.x + y * o.y + z * o.z
    fun cross(o: Vec3) = Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x)
    fun length(): Float = sqrt(dot(this))
    fun normalized(): Vec3 = length().let { if (it > 0f) times(1f / it) else this }

    /** The point at [radius] from the globe's centre in this direction. */
    fun toPosition(radius: Float) = Float3(x * radius, y * radius, z * radius)
}
