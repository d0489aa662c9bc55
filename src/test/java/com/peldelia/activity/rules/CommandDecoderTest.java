/*
 * Replies are written as JSON, framed by BwInstructCreator and passed to CommandDecoder.decode.
 * Where each one lands is then observed: on a screen's handler, on a ResponseListener registered
 * for its msg_id, or on the EventBus. Screens have their handler fields swapped for recording
 * handlers, so nothing the app posts actually runs. Static state (the front screen, listeners,
 * subscribers, the application's activity list) is reset after each test.
 */
package com.peldelia.activity.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.LinkageControlActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.TimerControlActivity;
import com.peldelia.activity.VoiceControlActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.LinkageModel;
import com.peldelia.bean.TimerModel;
import com.peldelia.controller.decoder.CommandDecoder;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.ResponseHelper;
import com.peldelia.network.ResponseListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * controller.decoder.CommandDecoder: a framed reply goes by msg_class/msg_name to its controller, which hands it
 * to the screen in front (BaseActivity.mCurrentActivity) on the handler that screen listens on, or on the EventBus.
 * The screens are the app's own, built but not started; their handler fields record what arrives ("field:what").
 */
@RunWith(RobolectricTestRunner.class)
public class CommandDecoderTest {

    /**
     * Entries of the form "field:what" in arrival order; assertGot compares and then clears them.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * Every message caught, never cleared, so an index counts from the start of the test: in the
     * timer test messages.get(2) is the third reply.
     */
    private final List<Message> messages = new ArrayList<>();
    private Object subscriber;
    private MainActivity main;

    @After
    public void tearDown() {
        // The front screen is static, so it is cleared to keep it from reaching the next test.
        BaseActivity.mCurrentActivity = null;
        // Removes listeners a test left registered, for instance one that failed before a reply
        // with end 1.
        for (ResponseListener l : ResponseHelper.gatewayResponseListeners) {
            ResponseHelper.removeListenerWithIndex(l.getMsgId());
        }
        if (subscriber != null) {
            EventBus.getDefault().unregister(subscriber);
        }
        // Only the list-routing test adds main to the application's activity list.
        if (main != null) {
            ((MainApplication) main.getApplicationContext()).removeActivity(main);
        }
    }

    /** Builds the screen, puts it in front and records the handler fields named. */
    private <T extends Activity> T front(Class<T> cls, String... fields) throws Exception {
        // get() creates the activity without running its lifecycle, so the handler fields are set
        // here and are not overwritten by onCreate.
        T screen = Robolectric.buildActivity(cls).get();
        for (String name : fields) {
            // sendMessage, sendEmptyMessage and sendToTarget all end in sendMessageAtTime, so
            // overriding it catches each message; returning true without queueing means the
            // screen's own handling never runs.
            field(cls, name).set(screen, new Handler(Looper.getMainLooper()) {
                @Override
                public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                    got.add(name + ":" + msg.what);
                    messages.add(msg);
                    return true;
                }
            });
        }
        // Putting the screen in front is what makes the controllers pick it.
        BaseActivity.mCurrentActivity = screen;
        return screen;
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        // Walks up the superclasses because a field such as handler may be declared in
        // BaseActivity rather than in the screen itself.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Frames the reply as the gateway does and decodes it; single quotes stand for double ones. */
    private static void receive(String json) throws JSONException {
        // Without the framing the decoder takes nothing, as the unframed case below shows.
        new CommandDecoder(BwInstructCreator.createFinalInstruction(json.replace('\'', '"'))).decode();
    }

    private static String reply(String cls, String name, String body) {
        // The msg_id is always 9, which is the id the listener test registers for.
        return "{'msg_class':'" + cls + "','msg_name':'" + name + "','msg_type':'response','msg_id':'9'," + body + "}";
    }

    private void assertGot(String... expected) {
        // The comparison is by order as well as content.
        assertEquals(Arrays.asList(expected), got);
        got.clear();
    }

    @Test
    public void timerSwitchGoesToTheControlScreenAFullEditToTheBaseHandler() throws Exception {
        front(TimerControlActivity.class, "mHandler", "handler");
        // A timer object holding only id and state is a switch and reaches mHandler with what 1.
        receive(reply("timer_mgmt", "timer_edit", "'status':0,'timer':{'id':3,'state':'off'}"));
        assertGot("mHandler:1");
        TimerModel model = (TimerModel) messages.get(0).obj;
        assertEquals(3, model.getId());
        assertEquals("off", model.getState());

        receive(reply("timer_mgmt", "timer_edit", "'status':0,'timer':{'id':3,'name':'T','type':0,'state':'on',"
                + "'time':'08:00','repeat':127,'instruct_list':[{'type':0,'device_id':5,'delay':0,'device_status':{'state':'on'}}]}"));
        // A full timer reaches the handler field instead, with what 133.
        assertGot("handler:133");

        // a refused switch reaches the screen with the status and no timer
        receive(reply("timer_mgmt", "timer_edit", "'status':1073750017,'timer':{'id':3}"));
        assertGot("mHandler:1");
        // The refused status arrives in arg1; the third message overall is this reply.
        assertEquals(1073750017, messages.get(2).arg1);
        assertNull(((TimerModel) messages.get(2).obj).getState());
    }

    @Test
    public void linkageSwitchGoesToTheControlScreenAFullEditToTheBaseHandler() throws Exception {
        front(LinkageControlActivity.class, "mHandler", "handler");
        receive(reply("linkage_mgmt", "linkage_edit", "'status':0,'linkage':{'id':2,'state':'on'}"));
        assertGot("mHandler:1");
        LinkageModel model = (LinkageModel) messages.get(0).obj;
        assertEquals(2, model.getId());
        assertEquals("on", model.getState());

        // A full linkage goes to the handler field with what 156, as for timers.
        receive(reply("linkage_mgmt", "linkage_edit", "'status':0,'linkage':{'id':2,'name':'L','delay':0,'state':'on',"
                + "'timer':{},'origin':[{'device_id':4,'condition':0,'device_status':{'state':'on'}}],"
                + "'link':[{'type':1,'scene_id':6,'delay':0}]}"));
        assertGot("handler:156");
    }

    @Test
    public void timerAndLinkageListsGoToTheMainScreenOrToAbout() throws Exception {
        // MainActivity must also be in the application's activity list for these replies to reach
        // it.
        main = front(MainActivity.class, "handler");
        ((MainApplication) main.getApplicationContext()).addActivity(main);
        receive(reply("timer_mgmt", "timer_query", "'status':0,'end':1,'timer_list':[]"));
        receive(reply("linkage_mgmt", "linkage_query", "'status':0,'end':1,'linkage_list':[]"));
        // With main in front the timer and linkage lists arrive as what 4 and 5.
        assertGot("handler:4", "handler:5");

        front(AboutActivity.class, "mHandler");
        receive(reply("timer_mgmt", "timer_query", "'status':0,'end':1,'timer_list':[]"));
        receive(reply("linkage_mgmt", "linkage_query", "'status':0,'end':1,'linkage_list':[]"));
        // With about in front the same replies go to its mHandler as what 104 and 105.
        assertGot("mHandler:104", "mHandler:105");
    }

    @Test
    public void theClassDecidesWhichControllerTakesAName() throws Exception {
        front(TimerControlActivity.class, "mHandler", "handler");
        // the gateway's force_logout carries a reason (-1); the cloud's (app_auth, app_common) a status (-2)
        receive("{'msg_class':'user_mgmt','msg_name':'force_logout','msg_type':'request','reason':2}");
        receive("{'msg_class':'app_auth','msg_name':'force_logout','msg_type':'request','status':0}");
        receive("{'msg_class':'app_common','msg_name':'force_logout','msg_type':'request','status':0}");
        assertGot("handler:-1", "handler:-2", "handler:-2");
        assertEquals(2, messages.get(0).arg1);
    }

    @Test
    public void unknownUnframedOrClasslessMessagesReachNoScreen() throws Exception {
        front(TimerControlActivity.class, "mHandler", "handler");
        // An unknown class, an unknown name and an unframed reply are each dropped without
        // reaching a handler.
        receive(reply("foo_mgmt", "timer_edit", "'timer':{'id':3,'state':'off'}"));
        receive(reply("timer_mgmt", "timer_foo", "'timer':{'id':3,'state':'off'}"));
        new CommandDecoder(reply("timer_mgmt", "timer_edit", "'timer':{'id':3,'state':'off'}").replace('\'', '"')).decode();
        assertGot();
        try {
            // A reply without msg_class makes the decoding throw JSONException, and nothing
            // reaches the screen.
            receive("{'msg_name':'timer_edit','msg_type':'response','timer':{'id':3,'state':'off'}}");
            throw new AssertionError("a reply without msg_class was taken");
        } catch (JSONException expected) {
            assertGot();
        }
    }

    @Test
    public void aListenerOnTheMsgIdTakesRepliesUntilEndIsOne() throws Exception {
        front(TimerControlActivity.class, "mHandler", "handler");
        List<String> heard = new ArrayList<>();
        // Listens on msg_id 9, the id every reply built by reply carries.
        ResponseHelper.addListener(new ResponseListener("9") {
            @Override
            public void onResponse(JSONObject json) {
                super.onResponse(json);
                heard.add(json.optString("end"));
            }

            @Override
            public void timeout() {
                heard.add("timeout");
            }
        });
        String body = "'status':0,'timer':{'id':3,'state':'off'}";
        receive(reply("timer_mgmt", "timer_edit", "'end':0," + body));
        receive(reply("timer_mgmt", "timer_edit", "'end':1," + body));
        // Runs whatever is posted to the main looper before the heard list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("0", "1"), heard);
        // While the listener is registered, the replies do not reach the screen.
        assertGot();
        // the listener is gone: the same msg_id now goes to the screen
        receive(reply("timer_mgmt", "timer_edit", body));
        assertGot("mHandler:1");
    }

    @Test
    public void voiceTextGoesOnTheEventBusOnlyWhileTheVoiceScreenIsInFront() throws Exception {
        Texts texts = new Texts();
        subscriber = texts;
        EventBus.getDefault().register(texts);
        // The timer screen is put in front with no fields recorded, so only the EventBus is
        // watched.
        front(TimerControlActivity.class);
        receive(reply("control_mgmt", "voice_control", "'txt':'turned on Lamp'"));
        front(VoiceControlActivity.class);
        receive(reply("control_mgmt", "voice_control", "'txt':'turned off Lamp'"));
        // Only the text received while the voice screen was in front is posted.
        assertEquals(Arrays.asList("turned off Lamp"), texts.posted);
    }

    /**
     * EventBus finds only public subscriber methods, so the class and onText are public.
     */
    public static class Texts {
        final List<String> posted = new ArrayList<>();

        @Subscribe
        public void onText(String txt) {
            posted.add(txt);
        }
    }
}
