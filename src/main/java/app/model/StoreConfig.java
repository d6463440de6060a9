package app.model;

/** Another name of {@link AppConfig2}: the same statics. */
public class StoreConfig extends AppConfig2 {
}
