package robust.dev.model.otto;

import java.util.List;

import robust.dev.model.CategoryModel;

/**
 * Category fetch result, carrying a failure and the loaded list.
 */
public class FetchCategoryEvent {

	public Exception exception;
	public List<CategoryModel> data;

	public FetchCategoryEvent(Exception exception, List<CategoryModel> data) {
		this.exception = exception;
		this.data = data;
	}
}
