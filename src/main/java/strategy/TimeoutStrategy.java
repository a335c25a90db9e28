/*
 * Returns a fixed 10000 timeout, whatever config it receives.
 */
package strategy;

import com.pelreza.buglysdk.interfaces.UserStrategyConfig;

public final class TimeoutStrategy {
    public static long getTimeout(UserStrategyConfig config) {
        return 10000;
    }
}
