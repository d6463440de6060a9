package app.core.model;

/** Another name of {@link app.model.AppConfig}: the same statics. */
public class FeatureConfig extends app.model.AppConfig {
}
