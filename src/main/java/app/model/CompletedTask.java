/*
 * Plain holder for one completed-table row: its name and task_time value.
 */
package app.model;

public class CompletedTask {
   public String  taskName;
   public  long taskTime;

    public CompletedTask(){

    }
    public CompletedTask(String taskName , long taskTime){
        this.taskName = taskName;
        this.taskTime = taskTime;
    }
}
