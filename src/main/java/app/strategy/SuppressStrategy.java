package app.strategy;

/**
 * How an exception is attached to another as suppressed; SuppressionHelper.createStrategy returns
 * one.
 */
public interface SuppressStrategy {
}
