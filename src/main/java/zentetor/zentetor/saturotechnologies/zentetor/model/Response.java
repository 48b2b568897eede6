/*
 * Plain holder for a reply's success, new_total_rating and message strings.
 */
package zentetor.zentetor.saturotechnologies.zentetor.model;

public class Response {

	public String success;
	public String new_total_rating;
	public String message;
}
