// Part of the stand-in for the home gateway: timer_mgmt (timers with their instructions; a switch is a timer_edit of the state).
package standin.handlers;

/** timer_mgmt: timer_query, timer_add, timer_edit (also id + state only: on/off), timer_del. */
public class TimerHandler extends SmartHandler {
    public TimerHandler() {
        super("timer");
    }
}
