/*
 * Bus event carrying a category fetch result as an exception and a list of QPair entries.
 */
package robust.dev.model.otto;

import java.util.List;

import robust.shared.model.QPair;

public class FetchCategoryEvent {

	public Exception exception;
	public List<QPair> data;

	public FetchCategoryEvent(Exception exception, List<QPair> data) {
		this.exception = exception;
		this.data = data;
	}
}
