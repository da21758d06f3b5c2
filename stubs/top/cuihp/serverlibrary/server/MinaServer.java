package top.cuihp.serverlibrary.server;

import android.os.Handler;
import android.os.Looper;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for top.cuihp.serverlibrary's MinaServer (no registry serves the library), handing on
 * to Apache MINA: a TCP server on the configured port that exchanges text lines with every client
 * connected. It binds when made; a port already taken is reported to onPortInUse. As in the
 * library, the listener hears on the main thread.
 */
public class MinaServer {
    private final int port;
    private final NioSocketAcceptor mAcceptor = new NioSocketAcceptor();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private volatile ServerStateListener mListener;

    public MinaServer(ServerConfig config) {
        port = config.getPort();
        // a server made again takes its port back while old links still linger on it
        mAcceptor.setReuseAddress(true);
        mAcceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new TextLineCodecFactory(StandardCharsets.UTF_8)));
        mAcceptor.setHandler(new IoHandlerAdapter() {
            @Override
            public void sessionCreated(IoSession session) {
                deliver(1, null);
            }

            @Override
            public void sessionOpened(IoSession session) {
                deliver(2, null);
            }

            @Override
            public void sessionClosed(IoSession session) {
                deliver(3, null);
            }

            @Override
            public void messageReceived(IoSession session, Object message) {
                deliver(4, message.toString());
            }

            @Override
            public void messageSent(IoSession session, Object message) {
                deliver(5, message.toString());
            }
        });
        try {
            mAcceptor.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            mAcceptor.dispose();
            deliver(6, null);
        }
    }

    private void deliver(final int what, final String message) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                ServerStateListener listener = mListener;
                if (listener == null) return;
                switch (what) {
                    case 1: listener.sessionCreated(); break;
                    case 2: listener.sessionOpened(); break;
                    case 3: listener.sessionClosed(); break;
                    case 4: listener.messageReceived(message); break;
                    case 5: listener.messageSent(message); break;
                    default: listener.onPortInUse(port); break;
                }
            }
        });
    }

    public void setServerStateListener(ServerStateListener listener) {
        mListener = listener;
    }

    /** Whether it is bound and listening. */
    public boolean isOpenned() {
        return mAcceptor.isActive();
    }

    /** Whether any client is connected. */
    public boolean ifHasConnect() {
        return mAcceptor.getManagedSessionCount() > 0;
    }

    /** Sends the line to every client connected. */
    public void sendMessage(String data) {
        mAcceptor.broadcast(data);
    }

    /** Stops listening and closes every client's connection. */
    public void disConnect() {
        mAcceptor.unbind();
        mAcceptor.dispose();
    }

    public interface ServerStateListener {
        void sessionCreated();

        void sessionOpened();

        void sessionClosed();

        void messageReceived(String message);

        void messageSent(String message);

        void onPortInUse(int port);
    }
}
