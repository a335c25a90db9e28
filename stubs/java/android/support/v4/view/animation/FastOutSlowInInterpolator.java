// Stand-in for the Android Support Library's FastOutSlowInInterpolator (com.android.support, not on
// Maven Central), which SmartRefreshLayout's served refresh-header-material 2.1.0 still names: the
// same curve, taken from AndroidX's interpolator.
package android.support.v4.view.animation;

public class FastOutSlowInInterpolator extends androidx.interpolator.view.animation.FastOutSlowInInterpolator {
}
