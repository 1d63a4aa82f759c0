// Stand-in for the cloud upload SDK: a task and its states (codes as the upload list shows them).
package com.tencent.upload.task;

public interface ITask {

	enum TaskState {
		WAITING(0), CONNECTING(1), SENDING(2), PAUSE(3), FAILED(4), CANCEL(5), SUCCEED(6);

		private final int code;

		TaskState(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	int getTaskId();
}
