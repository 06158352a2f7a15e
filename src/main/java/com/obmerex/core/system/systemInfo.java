/*
 * Static holder for the app's main activity and logic thread, set through the setters and then
 * used to route work onto either thread. It also forwards CPU and memory queries and reads the
 * screen state. A task is dropped without notice while the matching holder or the task itself is
 * null.
 */
package com.obmerex.core.system;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;

import com.obmerex.core.activity.AppCompatCore;
import com.obmerex.core.executor.LogicThread;
import com.obmerex.core.util.ActivityUtil;

public class systemInfo
{
	private static AppCompatCore MainActivity;
	private static LogicThread Logic;

	public static int getTotalCpuCore()
	{
		cpuInfo cpu = new cpuInfo();
		return cpu.getTotalCpuCore();
	}

	public static double getFreeMemory(Context context)
	{
		memInfo mem = new memInfo();
		return mem.getFreeMemory(context);
	}

	public static double getTotalMemory()
	{
		memInfo mem = new memInfo();
		return mem.getTotalMemory();
	}

	public static void setMainActivity(AppCompatCore activity)
	{
		MainActivity = activity;
	}

	public static AppCompatCore getMainActivity()
	{
		return MainActivity;
	}

	public static void setLogicThread(LogicThread thread)
	{
		Logic = thread;
	}

	public static LogicThread getLogicThread()
	{
		return Logic;
	}

	public static void runOnLogicThread(Runnable Task)
	{
		if (Logic != null)
		{
			if (Task != null)
			{
				Logic.AddTask(Task);
			}

		}
	}

	public static void runOnUIThread(Runnable Task)
	{
		if (MainActivity != null)
		{
			if (Task != null)
			{
				// Posting on the current view queues the task behind pending UI work. Without a
				// view, it falls back to the activity's runOnUiThread.
				View v = ActivityUtil.getCurrentViewFromActivity(MainActivity);
				if (v != null)
				{
					v.post(Task);
				}
				else
				{
					runOnUIThreadImmediately(Task);
				}
			}
		}
	}

	public static void runOnUIThreadImmediately(Runnable Task)
	{
		if (MainActivity != null)
		{
			if (Task != null)
			{
				MainActivity.runOnUiThread(Task);
			}
		}
	}

	public static boolean IsScreenOn()
	{
		boolean Result = false;

		if (MainActivity != null)
		{
			PowerManager Power = (PowerManager) MainActivity.getSystemService(Context.POWER_SERVICE);

			// KITKAT and older use isScreenOn, and later versions use isInteractive. The result is
			// false while no activity is set.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
			{
				Result = Power.isScreenOn();
			}
			else
			{
				Result = Power.isInteractive();
			}
		}

		return Result;
	}

}
