/*
 * Declares data import and export, database backup and restore, and housekeeping operations;
 * @Transactional on the interface asks Spring to run every method in a transaction.
 */
package cn.jalvelin.cd.service.sys;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface MaintenanceService {
    
    void importData(String path);
    
    void exportData(String path) throws Exception;
    
    void backupDatabase() throws Exception;
    
    void restoreDatabase() throws Exception;
    
    void rebuildIndexes();
    
    void cleanupLogs();
    
    void refreshCaches();
    
    void resetSequences();
    
    void archiveRecords();
}
