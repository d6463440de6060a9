package app.model;

/** Another name of {@link AppConfig2}: the same statics. */
public class FeatureFlags extends AppConfig2 {
}
