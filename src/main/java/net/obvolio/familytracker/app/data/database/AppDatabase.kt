/*
 * Defines the app's single Room database: one abstract getter per DAO, and one lazily built
 * instance for the whole process held in the companion object. The builder opens the file app.db
 * and registers twenty-three migrations, each moving the schema up by exactly one version, from
 * 1→2 through 23→24. When Room meets an older file on first real use, it runs the steps from the
 * stored version upward in order. It then checks the result against the entity definitions and
 * throws if they differ. Most steps add nullable or defaulted columns. Others drop and recreate
 * the history, chat, debug and health tables, which discards their rows, and one step only clears
 * stored preferences.
 */
package net.obvolio.familytracker.app.data.database

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import net.obvolio.familytracker.app.App
import net.obvolio.familytracker.app.data.database.dao.ChatGroupDao
import net.obvolio.familytracker.app.data.database.dao.CircleDao
import net.obvolio.familytracker.app.data.database.dao.CircleMemberDao
import net.obvolio.familytracker.app.data.database.dao.DailyHealthDataDao
import net.obvolio.familytracker.app.data.database.dao.DebugEventDao
import net.obvolio.familytracker.app.data.database.dao.ExternalAlertContactDao
import net.obvolio.familytracker.app.data.database.dao.HealthGoalDao
import net.obvolio.familytracker.app.data.database.dao.HistoryActivityDao
import net.obvolio.familytracker.app.data.database.dao.HistoryEventDao
import net.obvolio.familytracker.app.data.database.dao.InAppNotificationDao
import net.obvolio.familytracker.app.data.database.dao.LocationAddressDao
import net.obvolio.familytracker.app.data.database.dao.MemberConfigDao
import net.obvolio.familytracker.app.data.database.dao.MemberStateDao
import net.obvolio.familytracker.app.data.database.dao.MessageDao
import net.obvolio.familytracker.app.data.database.dao.PlaceDao
import net.obvolio.familytracker.app.data.database.dao.ReceivedEventDao
import net.obvolio.familytracker.app.data.database.dao.RequestedHistoryTimelineDao
import net.obvolio.familytracker.app.data.database.dao.RequestedInAppNotificationsTimelineDao
import net.obvolio.familytracker.app.data.database.dao.SentEventDao
import net.obvolio.familytracker.app.data.database.dao.SubscriptionDao
import net.obvolio.familytracker.app.data.database.dao.SystemTrayNotificationDao
import net.obvolio.familytracker.app.data.database.dao.UserConfigDao
import net.obvolio.familytracker.app.data.database.dao.UserDao
import net.obvolio.familytracker.app.data.database.dao.UserHealthProfileDao
import net.obvolio.familytracker.app.data.database.dao.WatchRuleDao
import net.obvolio.familytracker.app.storage.Preferences

/**
 * Abstract so that Room can generate the concrete subclass and its DAO implementations. Callers
 * get the database only through instance or getInstance, never by constructing it.
 */
abstract class AppDatabase : RoomDatabase() {

    /**
     * There are twenty-five DAO getters, and none has a body here. The Room-generated subclass
     * implements each of them against this database.
     */
    abstract fun userDao(): UserDao
    abstract fun userConfigDao(): UserConfigDao
    abstract fun circleDao(): CircleDao
    abstract fun circleMemberDao(): CircleMemberDao
    abstract fun memberConfigDao(): MemberConfigDao
    abstract fun placeDao(): PlaceDao
    abstract fun locationAddressDao(): LocationAddressDao
    abstract fun watchRuleDao(): WatchRuleDao
    abstract fun memberStateDao(): MemberStateDao
    abstract fun externalAlertContactDao(): ExternalAlertContactDao
    abstract fun sentEventDao(): SentEventDao
    abstract fun receivedEventDao(): ReceivedEventDao
    abstract fun requestedHistoryTimelineDao(): RequestedHistoryTimelineDao
    abstract fun historyActivityDao(): HistoryActivityDao
    abstract fun historyEventDao(): HistoryEventDao
    abstract fun subscriptionDao(): SubscriptionDao
    abstract fun chatGroupDao(): ChatGroupDao
    abstract fun messageDao(): MessageDao
    abstract fun systemTrayNotificationDao(): SystemTrayNotificationDao
    abstract fun inAppNotificationDao(): InAppNotificationDao
    abstract fun requestedInAppNotificationsTimelineDao(): RequestedInAppNotificationsTimelineDao
    abstract fun debugEventDao(): DebugEventDao
    abstract fun dailyHealthDataDao(): DailyHealthDataDao
    abstract fun healthGoalDao(): HealthGoalDao
    abstract fun userHealthProfileDao(): UserHealthProfileDao

    companion object {
        /**
         * lazy is synchronized by default, so concurrent first callers get one shared database.
         * App.instance must already hold the application context when this first runs.
         * build() does not open the file. The migrations run on the first real read or write, so
         * an upgrade failure surfaces there, not here.
         */
        @get:JvmName("lazyInstance")
        val instance by lazy {
            // The order of the addMigrations calls does not decide the order in which steps run:
            // Room picks steps by their start and end versions. For example, a file at version 20
            // runs 20→21, 21→22, 22→23 and 23→24 in turn. If a stored version has no path upward
            // through these steps, Room fails on open instead of migrating.
            Room.databaseBuilder(App.instance, AppDatabase::class.java, "app.db")
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .addMigrations(MIGRATION_9_10)
                .addMigrations(MIGRATION_10_11)
                .addMigrations(MIGRATION_11_12)
                .addMigrations(MIGRATION_12_13)
                .addMigrations(MIGRATION_13_14)
                .addMigrations(MIGRATION_14_15)
                .addMigrations(MIGRATION_15_16)
                .addMigrations(MIGRATION_16_17)
                .addMigrations(MIGRATION_17_18)
                .addMigrations(MIGRATION_18_19)
                .addMigrations(MIGRATION_19_20)
                .addMigrations(MIGRATION_20_21)
                .addMigrations(MIGRATION_21_22)
                .addMigrations(MIGRATION_22_23)
                .addMigrations(MIGRATION_23_24)
                .build()
        }

        /**
         * Gives plain function access to the same lazy instance. Every call returns the one
         * database built on first access; after that, no further database is built.
         */
        fun getInstance(): AppDatabase {
            return instance
        }

        /**
         * Rebuilds the three history tables from scratch, so any cached history rows are lost when
         * upgrading from version 1. The drops use plain DROP TABLE, which throws if a table is
         * missing, so a version-1 file must already contain all three tables.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE requestedHistoryTimeline")
                db.execSQL("DROP TABLE historyActivity")
                db.execSQL("DROP TABLE historyEvent")

                // Rows get an autoincrement integer id. Both the user and the circle links
                // cascade, so deleting a user or a circle removes its rows when SQLite enforces
                // foreign keys.
                db.execSQL(
                    "CREATE TABLE `requestedHistoryTimeline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // At this version historyActivity is keyed by a plain integer id, and
                // historyEvent.contextId points to it. The 6→7 step replaces both with text-based
                // keys.
                db.execSQL(
                    "CREATE TABLE `historyActivity` (`id` INTEGER NOT NULL, `contextType` INTEGER NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `insignificant` INTEGER, `totalDistance` INTEGER, `topSpeed` INTEGER, `idlingAddress` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // Events cascade with their activity: removing a historyActivity row removes every
                // event whose contextId matches its id.
                db.execSQL(
                    "CREATE TABLE `historyEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `contextId` INTEGER NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `eventType` TEXT NOT NULL, `location` TEXT, `payload` TEXT NOT NULL, FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`contextId`) REFERENCES `historyActivity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )

                // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given.
                // Existing userConfig rows therefore get freemiumCircleCount 0, and on the next
                // line every stored subscription gets isActive 1.
                db.execSQL("ALTER TABLE userConfig ADD COLUMN freemiumCircleCount INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE subscription ADD COLUMN isActive INTEGER NOT NULL DEFAULT 1")
            }
        }
        /**
         * The column is nullable with no default, so existing memberState rows read null for
         * placeAddress until they are rewritten.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE memberState ADD COLUMN placeAddress TEXT")
            }
        }

        /**
         * Adds three userConfig columns. appVersion is nullable, existing rows get appLanguage
         * 'en', and appLaunchCount starts at 0.
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE userConfig ADD COLUMN appVersion TEXT DEFAULT NULL")
                db.execSQL("ALTER TABLE userConfig ADD COLUMN appLanguage TEXT NOT NULL DEFAULT 'en'")
                db.execSQL("ALTER TABLE userConfig ADD COLUMN appLaunchCount INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Kept even though it executes nothing, because Room needs a registered step for every
         * version pair. Without it a file at version 4 would have no path upward, and opening it
         * would fail.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // No schema changes in this step.
            }
        }

        /**
         * Touches no tables; it only removes two stored preference entries through Preferences.
         * These removals happen outside SQLite, so they are not rolled back if a later step in the
         * same upgrade throws.
         */
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Preferences.removeNotificationsGroupers()
                Preferences.removeNotificationIdCounter()
            }
        }

        /**
         * Adds lastSignInTimestamp as a nullable TEXT column, rebuilds the history tables around
         * text activity ids, and creates the inAppNotification table. History rows stored before
         * version 7 are discarded.
         */
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE userConfig ADD COLUMN lastSignInTimestamp TEXT DEFAULT NULL")

                // Drop and recreate requestedHistoryTimeline, historyActivity and historyEvent.
                db.execSQL("DROP TABLE IF EXISTS requestedHistoryTimeline")
                db.execSQL("DROP TABLE IF EXISTS historyActivity")
                db.execSQL("DROP TABLE IF EXISTS historyEvent")
                // Same columns and foreign keys as the layout created in 1→2. Only the IF NOT
                // EXISTS guard is new.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `requestedHistoryTimeline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // The id becomes TEXT and the primary key becomes the pair (id, userId), so two
                // users may each hold an activity with the same id. contextId survives here as a
                // separate integer column.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `historyActivity` (`id` TEXT NOT NULL, `contextId` INTEGER NOT NULL, `contextType` INTEGER NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `insignificant` INTEGER, `totalDistance` INTEGER, `topSpeed` INTEGER, `idlingAddress` TEXT, PRIMARY KEY(`id`, `userId`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // Events now reference their activity through the pair (activityId, userId),
                // matching the new composite key. Deleting an activity cascades to its events
                // under foreign key enforcement.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `historyEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `activityId` TEXT NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `eventType` TEXT NOT NULL, `location` TEXT, `payload` TEXT NOT NULL, FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`activityId`, `userId`) REFERENCES `historyActivity`(`id`, `userId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // The unique index covers exactly historyActivity's primary-key columns. The table
                // was just recreated, so no index of this name survives from before.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_historyActivity_id_userId` ON `historyActivity` (`id`, `userId`)")

                // InAppNotification
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `inAppNotification` (" +
                    "`eventType` TEXT NOT NULL, " +
                    "`isSeen` INTEGER NOT NULL, " +
                    "`userId` TEXT NOT NULL, " +
                    "`circleId` TEXT NOT NULL, " +
                    "`payload` TEXT NOT NULL, " +
                    "`time` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`eventType`, `userId`, `circleId`, `time`)" +
                    ")"
                )
            }
        }

        /**
         * Empties inAppNotification but keeps the table. The step relies on the table that 6→7
         * created.
         */
        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DELETE FROM inAppNotification")
            }
        }

        /**
         * Clears inAppNotification again, so a file upgraded from version 7 runs both deletes. The
         * second delete finds no rows left.
         */
        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DELETE FROM inAppNotification")

                // Same columns and cascading user and circle foreign keys as
                // requestedHistoryTimeline.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `requestedInAppNotificationsTimeline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)"
                )

                // isAboveSixteen is nullable, so existing users get null. preferredMapType needs
                // the 'normal' default on the next line because it is NOT NULL.
                db.execSQL("ALTER TABLE userConfig ADD COLUMN isAboveSixteen INTEGER DEFAULT NULL")
                db.execSQL("ALTER TABLE userConfig ADD COLUMN preferredMapType TEXT NOT NULL DEFAULT 'normal'")
            }
        }

        /**
         * Replaces debugEvent outright: any earlier table of that name and its rows are dropped
         * before the new layout is created. The new table has no foreign keys and is keyed by its
         * text id.
         */
        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Debug Event
                db.execSQL("DROP TABLE IF EXISTS debugEvent")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `debugEvent` (`id` TEXT NOT NULL, `generatedInForeground` INTEGER NOT NULL, `connectedToInternet` INTEGER NOT NULL, `time` INTEGER NOT NULL, `ackState` TEXT NOT NULL, `ackDelay` INTEGER, `ackMsgGeneratedInForeground` INTEGER, `ackMsgSent` INTEGER NOT NULL, `receivingMsgSent` INTEGER NOT NULL, `receivedDelay` INTEGER, PRIMARY KEY(`id`))"
                )

                // UserConfig
                db.execSQL("ALTER TABLE userConfig ADD COLUMN os TEXT NOT NULL DEFAULT 'Android'")
                // osVersion is nullable, so existing rows get null. Only os, on the line above,
                // carries a default ('Android'), because it is NOT NULL.
                db.execSQL("ALTER TABLE userConfig ADD COLUMN osVersion TEXT DEFAULT NULL")

                // subscriptionScreenViewCount starts at 0 for existing users. The three flags that
                // follow are nullable and stay null until written.
                db.execSQL("ALTER TABLE userConfig ADD COLUMN subscriptionScreenViewCount INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE userConfig ADD COLUMN emailMarketingEnabled INTEGER DEFAULT NULL")
                db.execSQL("ALTER TABLE userConfig ADD COLUMN notificationMarketingEnabled INTEGER DEFAULT NULL")
                db.execSQL("ALTER TABLE userConfig ADD COLUMN chatSupportEnabled INTEGER DEFAULT NULL")

                // MemberState
                db.execSQL("ALTER TABLE memberState ADD COLUMN batterySaverModeEnabled INTEGER DEFAULT NULL")
            }
        }

        /**
         * Adds one nullable userConfig flag, which is null for every existing row.
         */
        private val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // UserConfig
                db.execSQL("ALTER TABLE userConfig ADD COLUMN isAboveThirteen INTEGER DEFAULT NULL")
            }
        }

        /**
         * Adds one nullable userConfig flag, which is null for every existing row.
         */
        private val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // UserConfig
                db.execSQL("ALTER TABLE userConfig ADD COLUMN darkModeEnabled INTEGER DEFAULT NULL")
            }
        }

        /**
         * Adds two nullable memberState flags and one nullable userConfig flag. None has a
         * default, so all start null.
         */
        private val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // MemberState
                db.execSQL("ALTER TABLE memberState ADD COLUMN wifiEnabled INTEGER DEFAULT NULL")
                db.execSQL("ALTER TABLE memberState ADD COLUMN physicalActivityPermissionEnabled INTEGER DEFAULT NULL")
                // UserConfig
                db.execSQL("ALTER TABLE userConfig ADD COLUMN locationAccuracyStickyNotificationEnabled INTEGER DEFAULT NULL")
            }
        }

        /**
         * Rebuilds the history tables again, now scoping both activities and events by circle as
         * well as by user. History rows from before version 14 are discarded.
         */
        private val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Drop and recreate requestedHistoryTimeline, historyActivity and historyEvent.
                db.execSQL("DROP TABLE IF EXISTS requestedHistoryTimeline")
                db.execSQL("DROP TABLE IF EXISTS historyActivity")
                db.execSQL("DROP TABLE IF EXISTS historyEvent")
                // Created without IF NOT EXISTS, which cannot collide because the drop just above
                // removed any table of that name. The id column is listed last, but the columns,
                // keys and foreign keys match the earlier layout.
                db.execSQL(
                    "CREATE TABLE `requestedHistoryTimeline` (`userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // The primary key grows to (id, userId, circleId), so the same activity id may
                // appear once per user per circle.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `historyActivity` (`id` TEXT NOT NULL, `contextId` INTEGER NOT NULL, `contextType` INTEGER NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `insignificant` INTEGER, `totalDistance` INTEGER, `topSpeed` INTEGER, `idlingAddress` TEXT, PRIMARY KEY(`id`, `userId`, `circleId`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // historyEvent loses its autoincrement id and is keyed by (timeStamp, userId,
                // circleId), and location becomes NOT NULL. Two events for the same user and
                // circle at the same timeStamp collide on this key.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `historyEvent` (`timeStamp` INTEGER NOT NULL, `activityId` TEXT NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `eventType` TEXT NOT NULL, `location` TEXT NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`timeStamp`, `userId`, `circleId`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`activityId`, `userId`, `circleId`) REFERENCES `historyActivity`(`id`, `userId`, `circleId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // This unique index and the one on the next line repeat the primary-key columns of
                // their tables.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_historyActivity_id_userId_circleId` ON `historyActivity` (`id`, `userId`, `circleId`)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_historyEvent_timeStamp_userId_circleId` ON `historyEvent` (`timeStamp`, `userId`, `circleId`)")
            }
        }

        /**
         * All three tables are emptied again, so history cached at version 14 is lost. For
         * example, events of types X and Y for one user and circle at timeStamp 1000 share one key
         * at version 14 but are two distinct keys here.
         */
        private val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Drop and recreate requestedHistoryTimeline, historyActivity and historyEvent;
                // historyEvent's primary key now also includes eventType.
                db.execSQL("DROP TABLE IF EXISTS requestedHistoryTimeline")
                db.execSQL("DROP TABLE IF EXISTS historyActivity")
                db.execSQL("DROP TABLE IF EXISTS historyEvent")

                db.execSQL(
                    "CREATE TABLE `requestedHistoryTimeline` (`userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // Same historyActivity layout and key as in 13→14.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `historyActivity` (`id` TEXT NOT NULL, `contextId` INTEGER NOT NULL, `contextType` INTEGER NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `insignificant` INTEGER, `totalDistance` INTEGER, `topSpeed` INTEGER, `idlingAddress` TEXT, PRIMARY KEY(`id`, `userId`, `circleId`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // Only the primary key differs from 13→14: it is now (timeStamp, userId, circleId,
                // eventType).
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `historyEvent` (`timeStamp` INTEGER NOT NULL, `activityId` TEXT NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `eventType` TEXT NOT NULL, `location` TEXT NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`timeStamp`, `userId`, `circleId`, `eventType`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`activityId`, `userId`, `circleId`) REFERENCES `historyActivity`(`id`, `userId`, `circleId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_historyActivity_id_userId_circleId` ON `historyActivity` (`id`, `userId`, `circleId`)")
                // SQLite drops a table's indexes together with the table. The old three-column
                // historyEvent index is therefore gone, and only this four-column one exists
                // afterwards.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_historyEvent_timeStamp_userId_circleId_eventType` ON `historyEvent` (`timeStamp`, `userId`, `circleId`, `eventType`)")
            }
        }

        /**
         * Adds a nullable TEXT column to userConfig; existing rows read null.
         */
        private val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE userConfig ADD COLUMN locallyCancelledSubscriptionsIds TEXT DEFAULT NULL")
            }
        }

        /**
         * Adds a nullable memberState flag, which is null for existing rows.
         */
        private val MIGRATION_16_17 = object : Migration(16, 17) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // MemberState
                db.execSQL("ALTER TABLE memberState ADD COLUMN batteryOptimizationEnabled INTEGER DEFAULT NULL")
            }
        }

        /**
         * Discards all chat data. The old message table is dropped and chatMessage is created in
         * its place, so messages stored before version 18 are lost.
         */
        private val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Drop chatGroup and message, then create chatGroup and chatMessage tables.
                db.execSQL("DROP TABLE IF EXISTS chatGroup")
                db.execSQL("DROP TABLE IF EXISTS message")
                // lastMessageId is nullable text with no foreign key to chatMessage. A group can
                // therefore exist before it has any message, and chatGroup can be created first.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `chatGroup` " +
                            "(" +
                            "`id` TEXT NOT NULL, " +
                            "`type` TEXT NOT NULL, " +
                            "`lastMessageId` TEXT, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )

                // Every message must name a groupId. Deleting a chatGroup row cascades to its
                // messages when SQLite enforces foreign keys.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `chatMessage` " +
                            "(" +
                            "`id` TEXT NOT NULL, " +
                            "`groupId` TEXT NOT NULL, " +
                            "`createdAt` INTEGER NOT NULL, " +
                            "`messageState` TEXT NOT NULL, " +
                            "`senderId` TEXT NOT NULL, " +
                            "`contentType` TEXT NOT NULL, " +
                            "`body` TEXT NOT NULL, " +
                            "`type` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`), " +
                            "FOREIGN KEY(`groupId`) REFERENCES `chatGroup`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE " +
                            ")"
                )
            }
        }

        /**
         * Adds a nullable INTEGER column; existing circles get null for creationDate.
         */
        private val MIGRATION_18_19 = object : Migration(18, 19) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Circle
                db.execSQL("ALTER TABLE circle ADD COLUMN creationDate INTEGER DEFAULT NULL")
            }
        }

        /**
         * This step and the next each add one nullable chatMessage column, so existing messages
         * read null for repliedMessageId and fileName.
         */
        private val MIGRATION_19_20 = object : Migration(19, 20) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // ChatMessage
                db.execSQL("ALTER TABLE chatMessage ADD COLUMN repliedMessageId TEXT DEFAULT NULL")
            }
        }

        private val MIGRATION_20_21 = object : Migration(20, 21) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // ChatMessage
                db.execSQL("ALTER TABLE chatMessage ADD COLUMN fileName TEXT DEFAULT NULL")
            }
        }

        /**
         * Adds a nullable TEXT column to userConfig; existing rows read null.
         */
        private val MIGRATION_21_22 = object : Migration(21, 22) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // UserConfig
                db.execSQL("ALTER TABLE userConfig ADD COLUMN appOpenPassword TEXT DEFAULT NULL")
            }
        }

        /**
         * Creates the three health tables from scratch, first dropping any earlier tables of those
         * names, and adds two columns to memberConfig.
         */
        private val MIGRATION_22_23 = object : Migration(22, 23) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS dailyHealthData")
                // Each row belongs to one circleMember through membershipId and is removed with it
                // under foreign key enforcement. The four NOT NULL text columns have no default,
                // so every insert must supply them.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `dailyHealthData` ( `id` TEXT NOT NULL, `membershipId` TEXT NOT NULL, `dayDate` INTEGER NOT NULL, `steps` REAL, `distance` REAL, `burnedCalories` REAL, `weight` REAL, `bodyFat` REAL, `heartRate` TEXT NOT NULL, `bloodPressure` TEXT NOT NULL, `bloodGlucose` TEXT NOT NULL, `sleepSessions` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`membershipId`) REFERENCES `circleMember`(`id`) ON DELETE CASCADE)"
                )
                // The index is unique on (dayDate, membershipId), so a member has at most one row
                // per day: a second insert for the same member and dayDate conflicts. No IF NOT
                // EXISTS guard is needed, because the table was just recreated and its old indexes
                // went with the drop.
                db.execSQL(
                    "CREATE UNIQUE INDEX index_dailyHealthData_dayDate_membershipId ON dailyHealthData(dayDate, membershipId)"
                )

                db.execSQL("DROP TABLE IF EXISTS healthGoal")
                // healthGoal has no foreign keys. membershipId, circleId and endDate are all
                // nullable.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `healthGoal` ( `id` TEXT NOT NULL, `membershipId` TEXT, `circleId` TEXT, `dailyGoalValue` REAL NOT NULL, `startDate` INTEGER NOT NULL, `endDate` INTEGER, `healthDataType` TEXT NOT NULL, PRIMARY KEY(`id`))"
                )

                db.execSQL("DROP TABLE IF EXISTS userHealthProfile")
                // Each profile points to one user and is deleted with that user. Every profile
                // field after userId starts null.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `userHealthProfile` ( `id` TEXT NOT NULL, `userId` TEXT NOT NULL, `height` INTEGER DEFAULT NULL, `weight` REAL DEFAULT NULL, `age` INTEGER DEFAULT NULL, `sex` TEXT DEFAULT NULL, `bloodType` TEXT DEFAULT NULL, `allergies` TEXT DEFAULT NULL, `chronicDiseases` TEXT DEFAULT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON DELETE CASCADE)"
                )

                // MemberConfig
                db.execSQL("ALTER TABLE memberConfig ADD COLUMN healthDataSharingEnabled INTEGER NOT NULL DEFAULT 1")
                // Existing members get healthDataSharingEnabled 1 from the line above and a null
                // healthDataSharingStateChangedDate.
                db.execSQL("ALTER TABLE memberConfig ADD COLUMN healthDataSharingStateChangedDate INTEGER DEFAULT NULL")
            }
        }

        /**
         * Every index here is plain, not unique. Because each statement uses IF NOT EXISTS, an
         * index already present under one of these names is left as it is, even if it covers other
         * columns, and the step does not fail.
         */
        private val MIGRATION_23_24 = object : Migration(23, 24) {
            override fun migrate(db: SupportSQLiteDatabase) {
                /* Adds indices to the entities, skipping those that already exist. */

                /* UserConfig */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_userConfig_userId ON userConfig(userId)")
                /* CircleMember */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_circleMember_circleId ON circleMember(circleId)")
                // circleMember gets separate single-column indexes on circleId and userId rather
                // than one composite index.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_circleMember_userId ON circleMember(userId)")
                /* MemberConfig */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_memberConfig_circleMemberId ON memberConfig(circleMemberId)")
                /* Place */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_place_circleId ON place(circleId)")
                /* WatchRule */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_watchRule_circleId ON watchRule(circleId)")
                /* MemberState */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_memberState_circleMemberId ON memberState(circleMemberId)")
                /* ExternalAlertContact */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_externalAlertContact_circleId ON externalAlertContact(circleId)")
                /* SentEvent */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_sentEvent_circleId ON sentEvent(circleId)")
                /* ReceivedEvent */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_receivedEvent_circleId ON receivedEvent(circleId)")
                /* HistoryEvent */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_historyEvent_userId ON historyEvent(userId)")
                // historyEvent already has the unique four-column index from 14→15. This line and
                // the one around it add lookups by userId, by circleId and by the (activityId,
                // userId, circleId) foreign-key columns.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_historyEvent_circleId ON historyEvent(circleId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_historyEvent_activityId_userId_circleId ON historyEvent(activityId, userId, circleId)")
                /* HistoryActivity */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_historyActivity_userId ON historyActivity(userId)")
                // historyActivity gets one index per foreign-key column, alongside its existing
                // three-column unique index.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_historyActivity_circleId ON historyActivity(circleId)")
                /* RequestedHistoryTimeline */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_requestedHistoryTimeline_userId ON requestedHistoryTimeline(userId)")
                // Each timeline table, here and just below, gets one index per foreign-key column:
                // userId and circleId.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_requestedHistoryTimeline_circleId ON requestedHistoryTimeline(circleId)")
                /* RequestedInAppNotificationTimeline */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_requestedInAppNotificationsTimeline_userId ON requestedInAppNotificationsTimeline(userId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_requestedInAppNotificationsTimeline_circleId ON requestedInAppNotificationsTimeline(circleId)")
                /* ChatMessage */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_chatMessage_groupId ON chatMessage(groupId)")
                /* DailyHealthData */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_dailyHealthData_membershipId ON dailyHealthData(membershipId)")
                /* UserHealthProfile */
                db.execSQL("CREATE INDEX IF NOT EXISTS index_userHealthProfile_userId ON userHealthProfile(userId)")
            }
        }
    }
}
