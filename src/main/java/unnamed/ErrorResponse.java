/*
 * Plain holder filled through its setters; both fields stay null until they are set.
 */
package unnamed;

/**
 * The failed outcome of a request that ResultHandler hands to onResponse: the message to show and
 * the url of the request (null when there was no response at all).
 */
public class ErrorResponse {
	/**
	 * The text meant to be shown to the user.
	 */
	private String message;
	private String url;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
