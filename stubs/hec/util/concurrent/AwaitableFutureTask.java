// Stand-in for the host application's hec.util.concurrent.AwaitableFutureTask: a FutureTask whose result can be awaited.
package hec.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class AwaitableFutureTask<V> extends FutureTask<V>
{
	public AwaitableFutureTask(Callable<V> callable)
	{
		super(callable);
	}
}
