/*
 * Holds one task's id, name and TaskType. All three are set once in the constructor and exposed
 * only through getters.
 */
package com.zalrovo.parkilinowe.models;

import com.zalrovo.parkilinowe.enums.TaskType;

public class TaskModel {
    private int taskId;
    private String taskName;
    private TaskType taskType;

    public TaskModel(int taskId, String taskName, TaskType taskType) {
        this.taskId = taskId;
        this.taskName = taskName;
        this.taskType = taskType;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public TaskType getTaskType() {
        return taskType;
    }
}
