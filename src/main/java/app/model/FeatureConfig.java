package app.model;

/** Another name of {@link AppConfig}: the same statics. */
public class FeatureConfig extends AppConfig {
}
