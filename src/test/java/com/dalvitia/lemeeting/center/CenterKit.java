package com.dalvitia.lemeeting.center;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.MD5;
import com.dalvitia.lemeeting.view.UIVideoLayout;
import com.lemeeting.conf.IConferenceBusinessObserver;
import com.lemeeting.conf.IConferenceCenter;
import com.lemeeting.conf.IConferenceToCenterServerObserver;
import com.lemeeting.conf.defines.QzParamSetValue;
import com.lemeeting.conf.impl.QzCenterServer;
import com.lemeeting.conf.impl.QzConferenceCenter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test kit: a fresh ConfCenter on a fresh center for each test, a recorder of callbacks and a
 * second SDK client as another attendee.
 */
public class CenterKit {

	/**
	 * ConfCenter.instance outlives a test in Robolectric's sandbox, and the next Application's
	 * ensureInitialized would add a second set of observers to it: stop it, then start the
	 * Application again as a new process would, which builds a new one.
	 */
	public static void freshCenter() throws Exception {
		Field f = ConfCenter.class.getDeclaredField("instance");
		f.setAccessible(true);
		ConfCenter old = (ConfCenter) f.get(null);
		if (old != null) {
			old.conferenceCenter().stop();
		}
		f.set(null, null);
		ConfCenter.listenerController.clear();
		QzCenterServer.reset();
		DataTool.setShareData("custom_server", "127.0.0.1");
		RuntimeEnvironment.getApplication().onCreate();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Records every call of the given interfaces: "name arg arg.." (numbers, text and booleans;
	 * other objects as #), the arguments of the last call by name.
	 */
	public static class Rec {
		public final List<String> calls = new ArrayList<String>();
		public final Map<String, Object[]> last = new HashMap<String, Object[]>();

		@SuppressWarnings("unchecked")
		public <T> T as(Class<T> type) {
			return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
				if (m.getDeclaringClass() == Object.class) {
					return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : "rec";
				}
				StringBuilder s = new StringBuilder(m.getName());
				for (int i = 0; args != null && i < args.length; i++) {
					Object a = args[i];
					s.append(' ').append(a instanceof Number || a instanceof String || a instanceof Boolean ? a : "#");
				}
				calls.add(s.toString());
				last.put(m.getName(), args);
				return null;
			});
		}

		public boolean has(String call) {
			return calls.contains(call);
		}

		public Object arg(String name, int i) {
			return last.get(name)[i];
		}
	}

	/**
	 * Listens to the app's conference events like a screen does.
	 */
	public static Rec listen() {
		Rec rec = new Rec();
		ConfCenter.getInstance().getUiConfEvent().addConfListener(rec.as(IUICallbackOfConf.class));
		return rec;
	}

	/**
	 * Another person: a second client of the same center, logged in to org 10099.
	 */
	public static class Other {
		public final IConferenceCenter c = QzConferenceCenter.factory.getConfCenter();
		public final Rec rec = new Rec();

		public Other(String account) {
			c.start();
			c.confToCenterServer().setCenterAddress("127.0.0.1:2803");
			c.confToCenterServer().addObserver(rec.as(IConferenceToCenterServerObserver.class));
			c.confBusiness().addObserver(rec.as(IConferenceBusinessObserver.class));
			c.confToCenterServer().login(null, 10099, account, MD5.MD5Encode("123456"));
			idle();
		}

		public void enter(String code) {
			QzParamSetValue p = new QzParamSetValue();
			p.setValue(13, code);
			c.confToCenterServer().prepareLoginConf(new QzParamSetValue[] { p }, 0);
			idle();
			c.confBusiness().entryConference((Integer) rec.arg("onPrepareLoginConf", 2), "", null);
			idle();
		}
	}

	/**
	 * A video window of the conference screen's layout (label, VolumeView, SurfaceView).
	 */
	public static ViewGroup window() {
		return new UIVideoLayout(RuntimeEnvironment.getApplication()).getAllViewGroup().get(0);
	}

	/**
	 * A chat text as the conference screen sends it.
	 */
	public static String chat(String sender, String receiver, String text) throws Exception {
		String inner = new org.json.JSONObject().put("message", text).put("sender", sender).put("receiver", receiver)
				.put("ver", "1").put("time", System.currentTimeMillis()).toString();
		return new org.json.JSONObject().put("type", 1).put("msg", inner).toString();
	}
}
