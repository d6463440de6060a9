package app.model;

/** Another name of {@link AppConfig}: the same statics. */
public class StoreConfig extends AppConfig {
}
