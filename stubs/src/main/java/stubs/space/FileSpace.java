package stubs.space;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Iterator;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.lease.Lease;
import net.jini.space.JavaSpace05;
import net.jini.space.MatchSet;

/**
 * Stand-in for a JavaSpaces server (see README): one serialized entry a file in a folder. Only
 * write and contents work; every template matches all.
 */
public class FileSpace implements InvocationHandler {

	public static JavaSpace05 open(File folder) {
		folder.mkdirs();
		return (JavaSpace05) Proxy.newProxyInstance(JavaSpace05.class.getClassLoader(),
				new Class<?>[] { JavaSpace05.class }, new FileSpace(folder));
	}

	private FileSpace(File folder) {
		this.folder = folder;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, args);
		}
		if (method.getName().equals("write") && args[0] instanceof Entry) {
			// Hidden until whole, so that contents never reads half an entry.
			File part = File.createTempFile(".entry", "", folder);
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(part))) {
				out.writeObject(args[0]);
			}
			part.renameTo(new File(folder, part.getName().substring(1)));
			return null;
		}
		if (!method.getName().equals("contents")) {
			throw new UnsupportedOperationException(method.getName());
		}
		File[] files = folder.listFiles(file -> !file.isHidden());
		if (files == null) {
			throw new RemoteException("Cannot read the space in " + folder);
		}
		Iterator<File> remaining = Arrays.asList(files).iterator();
		return new MatchSet() {
			public Entry next() throws RemoteException, UnusableEntryException {
				if (!remaining.hasNext()) {
					return null;
				}
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(remaining.next()))) {
					return (Entry) in.readObject();
				} catch (ClassNotFoundException | IOException e) {
					throw new UnusableEntryException(e);
				}
			}

			public Lease getLease() {
				return null;
			}

			public Entry getSnapshot() {
				throw new UnsupportedOperationException();
			}
		};
	}

	private File folder;
}
