package app.core.model;

/** Another name of {@link app.model.Customer}: the same statics. */
public class User extends app.model.Customer {
}
