package zentetor.zentetor.saturotechnologies.zentetor.model;

/**
 * An entry of the login answer's fb_result list. The app reads none of its fields.
 */
public class User {
}
