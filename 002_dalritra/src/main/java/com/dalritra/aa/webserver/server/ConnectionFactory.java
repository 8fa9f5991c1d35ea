/*
 * Opens H2 JDBC connections to the database at a given path and, during construction, makes sure
 * the schema exists. The constructor loads the H2 driver and then calls validateDb. validateDb can
 * first run a drop script, then reads the core row of the VERSION table, and runs the schema
 * script when no version is found. Both scripts are classpath resources in this class's package
 * folder; they are split on semicolons and run one statement at a time on a single connection.
 */
package com.dalritra.aa.webserver.server;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * Provide JDBC Connections
 */
public class ConnectionFactory {
    private String path;
    private Logger debugLog;

    public ConnectionFactory(String path, boolean dropTablesFirst, Logger debugLog) throws Exception {
        this.path = path;
        // Loading the driver class registers it with DriverManager before validateDb first calls
        // getConnection.
        Class.forName("org.h2.Driver");
        validateDb(dropTablesFirst);
    }

    private void executeSql(String sql, Connection con) throws SQLException {
        PreparedStatement stm;
        stm = con.prepareStatement(sql);
        stm.execute();
        stm.close();
    }

    /**
     * Return the package based path for the db scripts
     * @return
     */
    private String mkDbPkgName() {
        // For package com.dalritra.aa.webserver.server this gives
        // com/dalritra/aa/webserver/server, the resource folder that holds the scripts.
        String pkgName = getClass().getPackage().getName();
        pkgName = pkgName.replace( '.', '/');
        return pkgName;
    }

    /**
     * Load a .SQL file, split it into several statements, and run them...
     */
    private void runScript(InputStream in, Connection con) throws IOException, SQLException {
        StringBuilder buf = new StringBuilder();
        int n;
        // Each byte read becomes one char; carriage returns and line feeds are dropped, not turned
        // into spaces, so text on adjacent lines is joined directly.
        for (n = in.read(); n != -1; n = in.read()) {
            char c = (char) n;
            switch (c) {
            case '\r':
                break;
            case '\n':
                break;
            // A semicolon always ends the statement built so far, wherever it appears in the text.
            case ';':
                executeSql(buf.toString(), con);
                buf = new StringBuilder();
                break;
            default:
                buf.append(c);
            }
        }

        // Text after the last semicolon runs only if it is non-blank, so a script ending in ';'
        // adds no empty statement.
        String sql = buf.toString();
        sql = sql.trim();

        // Only run the script if it has length!
        if (sql.length() > 0) {
            executeSql(sql, con);
        }
    }

    /**
     * Make sure the DB tables are in place.
     * 
     * @throws Exception
     */
    private void validateDb(boolean dropTablesFirst) throws Exception {
        Connection con = getConnection();

        if (dropTablesFirst) {
            dropTables(con);
        }

        // Stays 0 when the VERSION query throws, for example because the table does not exist yet,
        // or when there is no core row; either case leads to schema creation.
        int version = 0;
        try {
            PreparedStatement stm = con.prepareStatement("select * from VERSION where version_key='core'");
            ResultSet rs = stm.executeQuery();
            if (rs.next()) {
                // The first column of the core row is taken as the version number.
                version = rs.getInt(1);
            }
            rs.close();
            stm.close();
        } catch (SQLException e) {
            // Not yet defined...
        }

        // Version 1 is the only known schema; any other nonzero version ends construction with an
        // SQLException.
        switch (version) {
        case 0:
            createDb(con);
            break;
        case 1:
            // Done here!
            break;
        default:
            throw new SQLException("Unknown DB Version");
        }
        con.close();
    }

    public Connection getConnection() throws SQLException {
        // Each call opens a new connection, and the caller is responsible for closing it.
        Connection con = DriverManager.getConnection("jdbc:h2:" + path);
        return con;
    }

    private void createDb(Connection con) throws IOException, SQLException {
        String pkgName = mkDbPkgName();
        // The class loader takes paths without a leading slash, for example
        // com/dalritra/aa/webserver/server/schemea.sql.
        InputStream in = getClass().getClassLoader().getResourceAsStream( pkgName + "/schemea.sql");
        runScript(in, con);
        in.close();
    }

    private void dropTables(Connection con) throws IOException, SQLException {
        String pkgName = mkDbPkgName();
        InputStream in = getClass().getClassLoader().getResourceAsStream( pkgName + "/droptables.sql");
        runScript(in, con);
        in.close();
    }
}
