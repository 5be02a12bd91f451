// Stand-in for the esign utils library: a task the model adapter keeps to run on its timer (e.g. logging in again).
package esign.utils;

public interface TimerEvents {

    void execute();
}
