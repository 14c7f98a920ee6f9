/*
 * Particles come from a snapshot of the exploded view: explode draws the view into a bitmap and
 * samples it on a grid, turning each opaque pixel into a particle placed in this field's
 * coordinates. Each particle set is paired with its own ValueAnimator in the explosions list,
 * which onDraw walks every frame. Each animation step invalidates the field, and onDraw reads the
 * animator's current value to place, fade and shrink every particle. When an animation ends its
 * explosion leaves the list, so the list holds only running bursts. The field must be attached
 * first, for example with attach2Window, so its own screen position is known when bounds are
 * offset.
 */
package com.lorlezo.lib_model.util.explosionfield

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import java.util.Random

/**
 * A transparent overlay on the activity window that plays a particle burst over a view (the
 * "like" effect). The exploded view itself stays as it is.
 */
class ExplosionField(context: Context) : View(context) {

    private val explosions = ArrayList<Explosion>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val random = Random()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (explosion in explosions) {
            // Progress runs 0 to 1 through the accelerating interpolator; at 0.5 the alpha is 127
            // and the radius is three quarters of its start.
            val progress = explosion.animator.animatedValue as Float
            for (p in explosion.particles) {
                paint.color = p.color
                paint.alpha = ((1f - progress) * 255).toInt().coerceIn(0, 255)
                // Position is a straight drift of dx, dy plus a downward pull of gravity times
                // progress squared, so particles curve down faster near the end.
                canvas.drawCircle(p.x + p.dx * progress, p.y + p.dy * progress + p.gravity * progress * progress, p.radius * (1f - progress / 2), paint)
            }
        }
    }

    /** Bursts [view] into particles coloured from its current picture. */
    fun explode(view: View?) {
        if (view == null || view.width <= 0 || view.height <= 0) return
        val bounds = Rect()
        view.getGlobalVisibleRect(bounds)
        val location = IntArray(2)
        // Shifting the view's visible rectangle by this field's on-screen position gives particle
        // coordinates relative to this field.
        getLocationOnScreen(location)
        bounds.offset(-location[0], -location[1])
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val particles = ArrayList<Particle>()
        // Grid spacing is a sixth of the shorter side, at least 2 px: a 120×60 view gives step 10,
        // up to 12×6 = 72 particles of radius 6.
        val step = Math.max(2, Math.min(view.width, view.height) / 6)
        var x = 0
        while (x < view.width) {
            var y = 0
            while (y < view.height) {
                val pixel = bitmap.getPixel(x, y)
                // Only pixels whose alpha byte is non-zero become particles.
                if (pixel ushr 24 != 0) {
                    particles.add(Particle(
                        bounds.left + x.toFloat(), bounds.top + y.toFloat(),
                        (random.nextFloat() - 0.5f) * view.width * 2, (random.nextFloat() - 0.8f) * view.height * 3,
                        view.height.toFloat(), step / 2f + 1, pixel))
                }
                y += step
            }
            x += step
        }
        // The particles keep only colour values, so the snapshot is not needed after sampling.
        bitmap.recycle()
        // A fully transparent view yields no particles and starts no animation.
        if (particles.isEmpty()) return
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(700)
        val explosion = Explosion(particles, animator)
        animator.interpolator = AccelerateInterpolator(0.6f)
        animator.addUpdateListener { invalidate() }
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                // Removing the finished explosion and redrawing clears its last frame from the
                // field.
                explosions.remove(explosion)
                invalidate()
            }
        })
        // It is added before start so the first update's redraw already finds it.
        explosions.add(explosion)
        animator.start()
    }

    private class Particle(val x: Float, val y: Float, val dx: Float, val dy: Float, val gravity: Float, val radius: Float, val color: Int)

    private class Explosion(val particles: List<Particle>, val animator: ValueAnimator)

    companion object {
        /** Adds a field covering the whole window of [activity] and returns it. */
        @JvmStatic
        fun attach2Window(activity: Activity): ExplosionField {
            val rootView = activity.window.decorView as ViewGroup
            val field = ExplosionField(activity)
            // Every call adds another field on top of the decor view.
            rootView.addView(field, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return field
        }
    }
}
