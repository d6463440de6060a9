package app.model;

/** Another name of {@link AppConfig2}: the same statics. */
public class FeatureConfig extends AppConfig2 {
}
