/*
 * Pairs a Hibernate session with its transaction; Close() closes the session only while no
 * transaction is set.
 */
package com.dradavo.data.dao;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class DbInfo {
    public Session session;

    public Transaction transaction;

    public void Close() {

        if (session != null && transaction == null) {
            session.close();
        }
    }

}
