/*
 * Bus event with a station list result; MainActivity treats a non-null exception or a null or
 * empty list as failure, and uses the operation to choose the message.
 */
package robust.dev.model.otto;

import java.util.List;

import robust.dev.model.StationOperation;
import robust.shared.model.RadioModel;

public class ServiceEvent {

	public Exception exception;
	public List<RadioModel> data;
	public StationOperation operation;

	public ServiceEvent(Exception exception, List<RadioModel> data, StationOperation operation) {
		this.exception = exception;
		this.data = data;
		this.operation = operation;
	}
}
