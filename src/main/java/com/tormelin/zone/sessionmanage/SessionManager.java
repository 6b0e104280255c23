package com.tormelin.zone.sessionmanage;

/**
 * The signed-in user: kept in the database's userSessionInfo table, where the row with login=1
 * is the current session after a restart.
 */
public class SessionManager {

    private static SessionManager instance;

    private final UserSessionDao dao = new UserSessionDao();
    private UserSession session;
    private boolean loaded;

    /**
     * synchronized so that two threads cannot each create an instance.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /** The logged-in session, or null. */
    public static UserSession getSession() {
        SessionManager manager = getInstance();
        // The database is read only once. loaded stays true even when no row is logged in, so a
        // null session is not queried again.
        if (!manager.loaded) {
            manager.session = manager.dao.loadLoggedInSession();
            manager.loaded = true;
        }
        return manager.session;
    }

    public static boolean isLoggedIn() {
        return getSession() != null;
    }

    /** Saves the session as the only logged-in one. */
    public void login(UserSession session) {
        // login=1 marks the row that getSession loads after a restart.
        session.setLogin(1);
        dao.saveOrUpdateSession(session);
        this.session = session;
        // A later getSession returns this session without reading the database.
        loaded = true;
    }
}
