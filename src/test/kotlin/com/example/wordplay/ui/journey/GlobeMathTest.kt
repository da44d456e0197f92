/*
 * Checks the globe geometry in GlobeMath against vectors worked out by hand: the Fibonacci sphere
 * placement of stages, spherical interpolation and angles, and the Euler rotation that stands a
 * model on the sphere. Every vector comparison goes through assertVec, which allows 1e-4 per
 * component. The rotation test rebuilds the Euler rotation in a local helper, so surfaceRotation's
 * output is checked by applying it rather than by reading its angles.
 */
package com.example.wordplay.ui.journey

import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.math.PI

class GlobeMathTest {
    private fun assertVec(expected: Vec3, actual: Vec3) {
        // Float vectors that come from trigonometry seldom match exactly, so each component gets a
        // tolerance of 1e-4.
        assertEquals(expected.x, actual.x, 1e-4f); assertEquals(expected.y, actual.y, 1e-4f); assertEquals(expected.z, actual.z, 1e-4f)
    }

    @Test
    fun stagesSpreadOverTheUnitSphereFromPoleToPole() {
        // Edge cases: zero points gives an empty list, and a single point sits on the north pole
        // (0,1,0).
        assertEquals(emptyList<Vec3>(), GlobeMath.fibonacciSpherePoints(0))
        assertVec(Vec3(0f, 1f, 0f), GlobeMath.fibonacciSpherePoints(1).single())
        val points = GlobeMath.fibonacciSpherePoints(12)
        // Twelve points must be pairwise distinct as values, each of unit length, and run from y =
        // 1 at the first to y = -1 at the last.
        assertEquals(12, points.toSet().size)
        points.forEach { assertEquals(1f, it.length(), 1e-4f) }
        assertEquals(1f, points.first().y, 1e-4f)
        assertEquals(-1f, points.last().y, 1e-4f)
    }

    @Test
    fun slerpWalksTheGreatCircleAlsoBetweenOppositeAndEqualPoints() {
        // b has length 2, yet t = 1 must give the unit vector (0,0,1), so slerp returns unit
        // directions rather than blending magnitudes.
        val a = Vec3(1f, 0f, 0f); val b = Vec3(0f, 0f, 2f)
        assertVec(a, GlobeMath.slerp(a, b, 0f))
        assertVec(Vec3(0f, 0f, 1f), GlobeMath.slerp(a, b, 1f))
        val mid = GlobeMath.slerp(a, b, 0.5f)
        // a and b are PI/2 apart, so the halfway point must lie PI/4 from a.
        assertEquals((PI / 4).toFloat(), GlobeMath.angleBetween(a, mid), 1e-4f)
        assertEquals((PI / 2).toFloat(), GlobeMath.angleBetween(a, b), 1e-4f)
        // Opposite points have no single great circle; whichever one is picked, the midpoint must
        // be unit length and perpendicular to a.
        val across = GlobeMath.slerp(a, Vec3(-1f, 0f, 0f), 0.5f)
        assertEquals(1f, across.length(), 1e-4f)
        assertEquals(0f, across.dot(a), 1e-4f)
        assertVec(a, GlobeMath.slerp(a, a, 0.7f))
    }

    /** [v] turned by Euler angles in degrees, read as Rz * Ry * Rx (the order eulerFromBasis decomposes). */
    private fun rotate(e: dev.romainguy.kotlin.math.Float3, v: Vec3): Vec3 {
        // Applies Rx first, then Ry, then Rz. Example: e = (90, 0, 0) turns (0,1,0) into (0,0,1).
        val (ax, ay, az) = listOf(e.x, e.y, e.z).map { Math.toRadians(it.toDouble()) }
        val x1 = v.x.toDouble(); val y1 = v.y * Math.cos(ax) - v.z * Math.sin(ax); val z1 = v.y * Math.sin(ax) + v.z * Math.cos(ax)
        val x2 = x1 * Math.cos(ay) + z1 * Math.sin(ay); val z2 = -x1 * Math.sin(ay) + z1 * Math.cos(ay)
        return Vec3((x2 * Math.cos(az) - y1 * Math.sin(az)).toFloat(), (x2 * Math.sin(az) + y1 * Math.cos(az)).toFloat(), z2.toFloat())
    }

    @Test
    fun aSurfaceRotationStandsTheModelOnTheNormalFacingTheNextStage() {
        // Seven Fibonacci points plus (1,0,0) make eight stages, so the last pair steps from the
        // south pole to the equator.
        val stages = GlobeMath.fibonacciSpherePoints(7) + Vec3(1f, 0f, 0f)
        for (i in 0 until stages.size - 1) {
            val up = stages[i]; val next = stages[i + 1]
            val r = GlobeMath.surfaceRotation(up, next)
            // The model's up axis (0,1,0) must land on the surface normal, which on a unit sphere
            // is the stage position itself.
            assertVec(up, rotate(r, Vec3(0f, 1f, 0f)))
            // The chord to the next stage, with its part along up removed, is its projection onto
            // the tangent plane; the model's forward axis +z must point along it.
            val toNext = (next - up) - up * (next - up).dot(up)
            assertVec(toNext.normalized(), rotate(r, Vec3(0f, 0f, 1f)))
        }
    }
}
