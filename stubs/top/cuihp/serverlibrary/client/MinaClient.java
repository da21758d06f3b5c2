package top.cuihp.serverlibrary.client;

import android.os.Handler;
import android.os.Looper;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for top.cuihp.serverlibrary's MinaClient (no registry serves the library), handing on
 * to Apache MINA: a TCP client that exchanges text lines with a {@code MinaServer}. As in the
 * library, it connects on its own thread, tries again every 5 s until connected and again after
 * the server closes the link, until disConnect; the listener hears on the main thread.
 */
public class MinaClient {
    private static final long RECONNECT_TIME = 5000;
    private final InetSocketAddress mAddress;
    private volatile NioSocketConnector mConnector = new NioSocketConnector();
    private volatile IoSession mSession;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private volatile ClientStateListener mListener;

    public MinaClient(ClientConfig config) {
        mAddress = new InetSocketAddress(config.getIp(), config.getPort());
        mConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new TextLineCodecFactory(StandardCharsets.UTF_8)));
        mConnector.setHandler(new IoHandlerAdapter() {
            @Override
            public void sessionCreated(IoSession session) {
                deliver(1, null);
            }

            @Override
            public void sessionOpened(IoSession session) {
                // connected from here on, before the listener hears of it
                mSession = session;
                deliver(2, null);
            }

            @Override
            public void sessionClosed(IoSession session) {
                mSession = null;
                deliver(3, null);
                connect();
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
        connect();
    }

    private void connect() {
        new Thread() {
            @Override
            public void run() {
                while (mConnector != null && !isConnected()) {
                    try {
                        ConnectFuture future = mConnector.connect(mAddress);
                        future.awaitUninterruptibly();
                        mSession = future.getSession();
                    } catch (RuntimeException e) {
                        try {
                            sleep(RECONNECT_TIME);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }
        }.start();
    }

    private void deliver(final int what, final String message) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                ClientStateListener listener = mListener;
                if (listener == null) return;
                switch (what) {
                    case 1: listener.sessionCreated(); break;
                    case 2: listener.sessionOpened(); break;
                    case 3: listener.sessionClosed(); break;
                    case 4: listener.messageReceived(message); break;
                    default: listener.messageSent(message); break;
                }
            }
        });
    }

    public void setClientStateListener(ClientStateListener listener) {
        mListener = listener;
    }

    public boolean isConnected() {
        IoSession session = mSession;
        return session != null && session.isConnected();
    }

    public void sendMessage(String data) {
        IoSession session = mSession;
        if (session != null && session.isConnected()) {
            session.write(data);
        }
    }

    /** Closes the link and stops trying to connect. */
    public void disConnect() {
        NioSocketConnector connector = mConnector;
        mConnector = null;
        IoSession session = mSession;
        if (session != null) {
            session.closeNow();
        }
        if (connector != null) {
            connector.dispose();
        }
        mSession = null;
    }

    public interface ClientStateListener {
        void sessionCreated();

        void sessionOpened();

        void sessionClosed();

        void messageReceived(String message);

        void messageSent(String message);
    }
}
