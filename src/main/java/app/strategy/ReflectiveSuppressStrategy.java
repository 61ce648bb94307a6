package app.strategy;

/**
 * The strategy of SuppressionHelper, which reaches Throwable.addSuppressed through reflection.
 */
public class ReflectiveSuppressStrategy implements SuppressStrategy {
}
