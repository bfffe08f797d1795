/*
 * Implements the app's Room database: it builds one DAO object per accessor on first use, creates
 * the 25 entity tables with their keys, indices and foreign keys on a fresh file, and checks on
 * open that each existing table still has the expected shape. createOpenDelegate returns the
 * callbacks the base class drives when a connection opens. createAllTables or a migration runs
 * first, onValidateSchema then compares the live schema with the expected one, and onOpen turns on
 * foreign-key enforcement and starts change tracking. createInvalidationTracker and clearAllTables
 * both work on the same list of entity tables, so a table added to the schema belongs in both
 * lists. Each DAO is constructed with this database object, and no automatic migrations are
 * declared.
 */
package net.obvolio.familytracker.app.data.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import net.obvolio.familytracker.app.data.database.dao.ChatGroupDao
import net.obvolio.familytracker.app.data.database.dao.ChatGroupDao_Impl
import net.obvolio.familytracker.app.data.database.dao.CircleDao
import net.obvolio.familytracker.app.data.database.dao.CircleDao_Impl
import net.obvolio.familytracker.app.data.database.dao.CircleMemberDao
import net.obvolio.familytracker.app.data.database.dao.CircleMemberDao_Impl
import net.obvolio.familytracker.app.data.database.dao.DailyHealthDataDao
import net.obvolio.familytracker.app.data.database.dao.DailyHealthDataDao_Impl
import net.obvolio.familytracker.app.data.database.dao.DebugEventDao
import net.obvolio.familytracker.app.data.database.dao.DebugEventDao_Impl
import net.obvolio.familytracker.app.data.database.dao.ExternalAlertContactDao
import net.obvolio.familytracker.app.data.database.dao.ExternalAlertContactDao_Impl
import net.obvolio.familytracker.app.data.database.dao.HealthGoalDao
import net.obvolio.familytracker.app.data.database.dao.HealthGoalDao_Impl
import net.obvolio.familytracker.app.data.database.dao.HistoryActivityDao
import net.obvolio.familytracker.app.data.database.dao.HistoryActivityDao_Impl
import net.obvolio.familytracker.app.data.database.dao.HistoryEventDao
import net.obvolio.familytracker.app.data.database.dao.HistoryEventDao_Impl
import net.obvolio.familytracker.app.data.database.dao.InAppNotificationDao
import net.obvolio.familytracker.app.data.database.dao.InAppNotificationDao_Impl
import net.obvolio.familytracker.app.data.database.dao.LocationAddressDao
import net.obvolio.familytracker.app.data.database.dao.LocationAddressDao_Impl
import net.obvolio.familytracker.app.data.database.dao.MemberConfigDao
import net.obvolio.familytracker.app.data.database.dao.MemberConfigDao_Impl
import net.obvolio.familytracker.app.data.database.dao.MemberStateDao
import net.obvolio.familytracker.app.data.database.dao.MemberStateDao_Impl
import net.obvolio.familytracker.app.data.database.dao.MessageDao
import net.obvolio.familytracker.app.data.database.dao.MessageDao_Impl
import net.obvolio.familytracker.app.data.database.dao.PlaceDao
import net.obvolio.familytracker.app.data.database.dao.PlaceDao_Impl
import net.obvolio.familytracker.app.data.database.dao.ReceivedEventDao
import net.obvolio.familytracker.app.data.database.dao.ReceivedEventDao_Impl
import net.obvolio.familytracker.app.data.database.dao.RequestedHistoryTimelineDao
import net.obvolio.familytracker.app.data.database.dao.RequestedHistoryTimelineDao_Impl
import net.obvolio.familytracker.app.data.database.dao.RequestedInAppNotificationsTimelineDao
import net.obvolio.familytracker.app.data.database.dao.RequestedInAppNotificationsTimelineDao_Impl
import net.obvolio.familytracker.app.data.database.dao.SentEventDao
import net.obvolio.familytracker.app.data.database.dao.SentEventDao_Impl
import net.obvolio.familytracker.app.data.database.dao.SubscriptionDao
import net.obvolio.familytracker.app.data.database.dao.SubscriptionDao_Impl
import net.obvolio.familytracker.app.data.database.dao.SystemTrayNotificationDao
import net.obvolio.familytracker.app.data.database.dao.SystemTrayNotificationDao_Impl
import net.obvolio.familytracker.app.data.database.dao.UserConfigDao
import net.obvolio.familytracker.app.data.database.dao.UserConfigDao_Impl
import net.obvolio.familytracker.app.data.database.dao.UserDao
import net.obvolio.familytracker.app.data.database.dao.UserDao_Impl
import net.obvolio.familytracker.app.data.database.dao.UserHealthProfileDao
import net.obvolio.familytracker.app.data.database.dao.UserHealthProfileDao_Impl
import net.obvolio.familytracker.app.data.database.dao.WatchRuleDao
import net.obvolio.familytracker.app.data.database.dao.WatchRuleDao_Impl

/**
 * Concrete subclass of AppDatabase. The abstract DAO accessors declared there are answered at the
 * bottom of the class from the lazy fields below. The schema callbacks come from
 * createOpenDelegate. The suppression only silences the two named warnings for the whole class and
 * does not change behaviour.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is held in a Kotlin lazy, so its implementation object is built on the first call to
   * the matching accessor and that same instance is returned on every later call. The default lazy
   * mode synchronizes the first evaluation, so two threads calling an accessor at once still see a
   * single instance. Passing this hands the DAO the database it runs its statements against.
   * Building one DAO never builds another: each lazy is independent.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _userConfigDao: Lazy<UserConfigDao> = lazy {
    UserConfigDao_Impl(this)
  }

  private val _circleDao: Lazy<CircleDao> = lazy {
    CircleDao_Impl(this)
  }

  private val _circleMemberDao: Lazy<CircleMemberDao> = lazy {
    CircleMemberDao_Impl(this)
  }

  private val _memberConfigDao: Lazy<MemberConfigDao> = lazy {
    MemberConfigDao_Impl(this)
  }

  private val _memberStateDao: Lazy<MemberStateDao> = lazy {
    MemberStateDao_Impl(this)
  }

  private val _placeDao: Lazy<PlaceDao> = lazy {
    PlaceDao_Impl(this)
  }

  private val _watchRuleDao: Lazy<WatchRuleDao> = lazy {
    WatchRuleDao_Impl(this)
  }

  private val _sentEventDao: Lazy<SentEventDao> = lazy {
    SentEventDao_Impl(this)
  }

  private val _receivedEventDao: Lazy<ReceivedEventDao> = lazy {
    ReceivedEventDao_Impl(this)
  }

  private val _subscriptionDao: Lazy<SubscriptionDao> = lazy {
    SubscriptionDao_Impl(this)
  }

  private val _externalAlertContactDao: Lazy<ExternalAlertContactDao> = lazy {
    ExternalAlertContactDao_Impl(this)
  }

  private val _systemTrayNotificationDao: Lazy<SystemTrayNotificationDao> = lazy {
    SystemTrayNotificationDao_Impl(this)
  }

  private val _inAppNotificationDao: Lazy<InAppNotificationDao> = lazy {
    InAppNotificationDao_Impl(this)
  }

  /**
   * The declaration is split over two lines only because of its length. It follows the same lazy
   * pattern as the fields above and is read by requestedInAppNotificationsTimelineDao().
   */
  private val _requestedInAppNotificationsTimelineDao:
      Lazy<RequestedInAppNotificationsTimelineDao> = lazy {
    RequestedInAppNotificationsTimelineDao_Impl(this)
  }

  private val _historyEventDao: Lazy<HistoryEventDao> = lazy {
    HistoryEventDao_Impl(this)
  }

  private val _historyActivityDao: Lazy<HistoryActivityDao> = lazy {
    HistoryActivityDao_Impl(this)
  }

  private val _requestedHistoryTimelineDao: Lazy<RequestedHistoryTimelineDao> = lazy {
    RequestedHistoryTimelineDao_Impl(this)
  }

  private val _locationAddressDao: Lazy<LocationAddressDao> = lazy {
    LocationAddressDao_Impl(this)
  }

  private val _debugEventDao: Lazy<DebugEventDao> = lazy {
    DebugEventDao_Impl(this)
  }

  private val _chatGroupDao: Lazy<ChatGroupDao> = lazy {
    ChatGroupDao_Impl(this)
  }

  private val _messageDao: Lazy<MessageDao> = lazy {
    MessageDao_Impl(this)
  }

  private val _dailyHealthDataDao: Lazy<DailyHealthDataDao> = lazy {
    DailyHealthDataDao_Impl(this)
  }

  private val _healthGoalDao: Lazy<HealthGoalDao> = lazy {
    HealthGoalDao_Impl(this)
  }

  private val _userHealthProfileDao: Lazy<UserHealthProfileDao> = lazy {
    UserHealthProfileDao_Impl(this)
  }

  /**
   * Creates the object the base class drives whenever the database file is opened. It creates
   * tables on an empty file, drops them when the base class asks for a full reset, validates the
   * schema after version changes, and runs the open hooks. A new delegate object is returned on
   * each call. It captures no state of its own beyond the enclosing database, which it uses for
   * internalInitInvalidationTracker.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 24 is the schema version this code expects the file to have. The two hex strings are
    // identity hashes of the schema. createAllTables writes the first one into room_master_table,
    // and on open Room compares the stored hash with these. So a file whose stored hash matches
    // neither is rejected as an unverified schema instead of being used silently. If the schema
    // below changes, the version and hashes have to change with it.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(24,
        "f4b37b928b08007c697ea5253acf2ad0", "66faef265fc2f826c80a4dd9c2330f61") {
      // Runs only against a new, empty file. Every CREATE statement uses IF NOT EXISTS, so running
      // it against a partly built file adds only what is missing and never fails on existing
      // objects. The order of the tables does not matter to SQLite. Foreign keys are checked only
      // when rows change, not when a table is created. That is why historyEvent can reference
      // historyActivity even though historyActivity is created a few statements later.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The user table is a cascade root. Seven tables reference it: userConfig, circleMember,
        // historyEvent, historyActivity, both requested timelines and userHealthProfile. Once
        // foreign keys are on, deleting one user row deletes all of that user's rows in those
        // tables. Only id and fullName are NOT NULL, so a user can be stored with just those two
        // values.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` TEXT NOT NULL, `emailAddress` TEXT, `phoneNumber` TEXT, `deviceName` TEXT, `deviceId` TEXT, `fullName` TEXT NOT NULL, `picture` TEXT, `gender` TEXT, PRIMARY KEY(`id`))")
        // Each config row points at a user through userId with ON DELETE CASCADE, so it disappears
        // with its user. The index on userId is not unique, so the schema alone does not stop two
        // config rows from naming the same user. Booleans are stored as INTEGER. The NOT NULL
        // ones, such as dataSharingEnabled or isImperialUnit, must always be written. Nullable
        // ones, such as darkModeEnabled or isAboveSixteen, may be left empty.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `userConfig` (`id` TEXT NOT NULL, `dataSharingEnabled` INTEGER NOT NULL, `isImperialUnit` INTEGER NOT NULL, `userId` TEXT NOT NULL, `freemiumCircleCount` INTEGER NOT NULL, `appVersion` TEXT, `appLaunchCount` INTEGER NOT NULL, `appLanguage` TEXT NOT NULL, `lastSignInTimestamp` TEXT, `isAboveSixteen` INTEGER, `isAboveThirteen` INTEGER, `preferredMapType` TEXT NOT NULL, `os` TEXT NOT NULL, `osVersion` TEXT, `subscriptionScreenViewCount` INTEGER NOT NULL, `emailMarketingEnabled` INTEGER, `notificationMarketingEnabled` INTEGER, `chatSupportEnabled` INTEGER, `darkModeEnabled` INTEGER, `locationAccuracyStickyNotificationEnabled` INTEGER, `locallyCancelledSubscriptionsIds` TEXT, `appOpenPassword` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // A plain index on the child side of the foreign key. Without it, every delete of a user
        // row would scan all of userConfig to find the rows to cascade. validation below expects
        // exactly this index name, with unique set to false.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_userConfig_userId` ON `userConfig` (`userId`)")
        // The circle table is the other cascade root. Ten tables reference it: circleMember,
        // place, watchRule, externalAlertContact, sentEvent, receivedEvent, historyEvent,
        // historyActivity and both requested timelines. memberState goes with a circle only
        // indirectly, through the membership it references. Deleting one circle therefore clears a
        // large part of the database in one statement.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `circle` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `picture` TEXT, `creationDate` INTEGER, PRIMARY KEY(`id`))")
        // Joins a user to a circle and depends on both parents, so removing either the circle or
        // the user deletes the membership. That delete in turn cascades to memberConfig,
        // memberState and dailyHealthData, which all reference circleMember. Example: deleting
        // user U, who belongs to circles C1 and C2, removes both membership rows and all the rows
        // that hang off them, while C1 and C2 themselves remain.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `circleMember` (`id` TEXT NOT NULL, `circleId` TEXT NOT NULL, `userId` TEXT NOT NULL, `role` TEXT NOT NULL, `isAlertContact` INTEGER NOT NULL, `ringDeviceBlacklist` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // One plain index per foreign-key column, circleId here and userId on the next line. Both
        // cascade paths can then find the affected membership rows without scanning the whole
        // table. validation expects both indices.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_circleMember_circleId` ON `circleMember` (`circleId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_circleMember_userId` ON `circleMember` (`userId`)")
        // Linked to one membership through circleMemberId, and removed when that membership is
        // deleted. healthDataSharingStateChangedDate is the only nullable column. Every other
        // value, including the circleMembersColors text, must be present whenever a row is
        // inserted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `memberConfig` (`id` TEXT NOT NULL, `dataSharingEnabled` INTEGER NOT NULL, `circleMemberId` TEXT NOT NULL, `circleMembersColors` TEXT NOT NULL, `healthDataSharingEnabled` INTEGER NOT NULL, `healthDataSharingStateChangedDate` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`circleMemberId`) REFERENCES `circleMember`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_memberConfig_circleMemberId` ON `memberConfig` (`circleMemberId`)")
        // A place belongs to one circle and is deleted with it. coordinates is a NOT NULL TEXT
        // column, so any structured location value must be stored as text. radius is a NOT NULL
        // INTEGER, so fractional values cannot be kept exactly.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `place` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `circleId` TEXT NOT NULL, `coordinates` TEXT NOT NULL, `address` TEXT NOT NULL, `radius` INTEGER NOT NULL, `iconCode` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_place_circleId` ON `place` (`circleId`)")
        // watchedUserId is nullable and has no foreign key. A rule therefore need not name a user,
        // and it is not removed when the user it names is deleted. Only deleting its circle
        // cascades to it. eventPayload is optional text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `watchRule` (`id` TEXT NOT NULL, `circleId` TEXT NOT NULL, `eventType` TEXT NOT NULL, `eventPayload` TEXT, `watchedUserId` TEXT, `isNotificationsEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_watchRule_circleId` ON `watchRule` (`circleId`)")
        // userId and circleId are copied into the row but carry no foreign keys of their own. The
        // only enforced link is circleMemberId, so a state row goes away when its membership does.
        // Deleting a user or circle reaches it only through that membership cascade. Apart from
        // the four id columns, creationTime is the only NOT NULL column. Every device reading,
        // such as batteryLevel, speed or lastKnownLocation, may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `memberState` (`id` TEXT NOT NULL, `circleMemberId` TEXT NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `lastKnownLocation` TEXT, `batteryLevel` INTEGER, `batteryCharging` INTEGER, `signedIn` INTEGER, `lastUpdateTime` INTEGER, `lastLocationUpdateTime` INTEGER, `systemLocationSharingEnabled` INTEGER, `locationPermissionEnabled` INTEGER, `dataSharingEnabled` INTEGER, `batterySaverModeEnabled` INTEGER, `placeName` TEXT, `placeAddress` TEXT, `movementActivity` TEXT, `speed` REAL, `creationTime` INTEGER NOT NULL, `lastRequestedAlertTime` INTEGER, `wifiEnabled` INTEGER, `physicalActivityPermissionEnabled` INTEGER, `batteryOptimizationEnabled` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`circleMemberId`) REFERENCES `circleMember`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_memberState_circleMemberId` ON `memberState` (`circleMemberId`)")
        // An alert contact belongs to one circle and is removed with it. name, phoneNumber and the
        // approved flag are all NOT NULL, so a contact cannot be stored without a phone number.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `externalAlertContact` (`id` TEXT NOT NULL, `circleId` TEXT NOT NULL, `name` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `approved` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_externalAlertContact_circleId` ON `externalAlertContact` (`circleId`)")
        // The composite key is (targetUserId, circleId, eventType, time), so the same kind of
        // event sent to the same user in the same circle can be stored many times as long as time
        // differs. Example: sends at time 1000 and 1001 give two rows, while two sends both
        // stamped 1000 collide on the key. contextId and contextType are nullable here.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sentEvent` (`targetUserId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `eventType` TEXT NOT NULL, `message` TEXT NOT NULL, `time` INTEGER NOT NULL, `contextId` INTEGER, `contextType` INTEGER, `status` TEXT NOT NULL, PRIMARY KEY(`targetUserId`, `circleId`, `eventType`, `time`), FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sentEvent_circleId` ON `sentEvent` (`circleId`)")
        // Unlike sentEvent, the key leaves out time, so at most one row exists per sender,
        // receiver, circle and event type. A later event of the same kind collides with the
        // earlier row, and how that collision is resolved depends on the conflict strategy of the
        // inserting statement. Only circleId is enforced as a foreign key; the two user ids are
        // plain text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `receivedEvent` (`senderUserId` TEXT NOT NULL, `receiverUserId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `eventType` TEXT NOT NULL, `message` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`senderUserId`, `receiverUserId`, `circleId`, `eventType`), FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_receivedEvent_circleId` ON `receivedEvent` (`circleId`)")
        // Has userId and circleId columns but declares no foreign keys. Subscription rows
        // therefore survive the deletion of the user or circle they name, and are removed only by
        // explicit deletes or by clearAllTables. purchaseToken and reason are the only nullable
        // columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `subscription` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `purchaseToken` TEXT, `productType` TEXT NOT NULL, `productDuration` TEXT NOT NULL, `productUid` INTEGER NOT NULL, `reason` TEXT, `expirationDate` INTEGER NOT NULL, `purchaseProvider` TEXT NOT NULL, `isActive` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The integer id together with time forms the key, so the same id may occur again at a
        // different time. There are no foreign keys. circleId may be null, and triggeringUserId is
        // not linked to the user table, so these rows are independent of user and circle deletes.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER NOT NULL, `triggeringUserId` TEXT NOT NULL, `circleId` TEXT, `messageType` TEXT NOT NULL, `time` INTEGER NOT NULL, `payload` TEXT, `state` TEXT NOT NULL, PRIMARY KEY(`id`, `time`))")
        // Three foreign keys apply: one to user, one to circle, and a composite one whose columns
        // (activityId, userId, circleId) must match a historyActivity key in that order. Deleting
        // an activity therefore removes its events. Because userId and circleId serve both in the
        // event's own key and in the activity reference, an event can only point at an activity of
        // the same user and circle.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `historyEvent` (`timeStamp` INTEGER NOT NULL, `activityId` TEXT NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `eventType` TEXT NOT NULL, `location` TEXT NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`timeStamp`, `userId`, `circleId`, `eventType`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`activityId`, `userId`, `circleId`) REFERENCES `historyActivity`(`id`, `userId`, `circleId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // A unique index over the same four columns as the primary key. It adds no rule the key
        // does not already enforce, but validation expects it by this exact name, so it cannot be
        // dropped on its own.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_historyEvent_timeStamp_userId_circleId_eventType` ON `historyEvent` (`timeStamp`, `userId`, `circleId`, `eventType`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_historyEvent_userId` ON `historyEvent` (`userId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_historyEvent_circleId` ON `historyEvent` (`circleId`)")
        // Covers the composite foreign key in the same column order. Deleting a historyActivity
        // row can then find its events through the index instead of scanning the table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_historyEvent_activityId_userId_circleId` ON `historyEvent` (`activityId`, `userId`, `circleId`)")
        // The key is (id, userId, circleId), so the same activity id may occur for different users
        // or circles. SQLite requires the parent columns of a foreign key to be a primary key or
        // to have a unique index. This key is what makes the composite reference from historyEvent
        // valid. contextId and contextType are NOT NULL here, while the same-named columns in
        // sentEvent are nullable.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `historyActivity` (`id` TEXT NOT NULL, `contextId` INTEGER NOT NULL, `contextType` INTEGER NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `insignificant` INTEGER, `totalDistance` INTEGER, `topSpeed` INTEGER, `idlingAddress` TEXT, PRIMARY KEY(`id`, `userId`, `circleId`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // The unique index repeats the primary-key columns in the same order. validation expects
        // it by name, next to the two single-column indices on userId and circleId used by the
        // cascades.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_historyActivity_id_userId_circleId` ON `historyActivity` (`id`, `userId`, `circleId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_historyActivity_userId` ON `historyActivity` (`userId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_historyActivity_circleId` ON `historyActivity` (`circleId`)")
        // The id column is declared last, yet it is the only key and uses AUTOINCREMENT. SQLite
        // assigns it ascending values and does not reuse them after deletes. Each row stores a
        // user, circle, startTime, endTime and lastUpdateTime. Nothing in the schema prevents
        // overlapping time ranges for the same user and circle. Rows are removed when either the
        // user or the circle is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `requestedHistoryTimeline` (`userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_requestedHistoryTimeline_userId` ON `requestedHistoryTimeline` (`userId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_requestedHistoryTimeline_circleId` ON `requestedHistoryTimeline` (`circleId`)")
        // Keyed by the latLng text alone, so there is one row per distinct latLng string. Two
        // different text renderings of the same point become two separate rows. All four columns
        // are NOT NULL. No foreign keys apply, so these rows are unaffected by user or circle
        // deletes.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `locationAddress` (`latLng` TEXT NOT NULL, `fullAddress` TEXT NOT NULL, `mainAreaName` TEXT NOT NULL, `lastTimeUsed` INTEGER NOT NULL, PRIMARY KEY(`latLng`))")
        // The key is (eventType, userId, circleId, time). There are no foreign keys, so these rows
        // outlive a deleted user or circle and are cleared only explicitly or by clearAllTables.
        // isSeen is a NOT NULL flag, so every row must state it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `inAppNotification` (`eventType` TEXT NOT NULL, `isSeen` INTEGER NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `payload` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`eventType`, `userId`, `circleId`, `time`))")
        // Same shape as requestedHistoryTimeline, in a separate table. It has an AUTOINCREMENT id
        // declared last and cascades from both user and circle. Its two plain indices follow
        // below.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `requestedInAppNotificationsTimeline` (`userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_requestedInAppNotificationsTimeline_userId` ON `requestedInAppNotificationsTimeline` (`userId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_requestedInAppNotificationsTimeline_circleId` ON `requestedInAppNotificationsTimeline` (`circleId`)")
        // A standalone table with a text id and no foreign keys. ackDelay,
        // ackMsgGeneratedInForeground and receivedDelay may be null. time, ackState and the other
        // flags must always be set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `debugEvent` (`id` TEXT NOT NULL, `generatedInForeground` INTEGER NOT NULL, `connectedToInternet` INTEGER NOT NULL, `time` INTEGER NOT NULL, `ackState` TEXT NOT NULL, `ackDelay` INTEGER, `ackMsgGeneratedInForeground` INTEGER, `ackMsgSent` INTEGER NOT NULL, `receivingMsgSent` INTEGER NOT NULL, `receivedDelay` INTEGER, PRIMARY KEY(`id`))")
        // lastMessageId is plain nullable text without a foreign key to chatMessage, so it can
        // keep naming a message that has since been deleted. Deleting a group cascades to its
        // messages through chatMessage.groupId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chatGroup` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `lastMessageId` TEXT, PRIMARY KEY(`id`))")
        // Each message belongs to one chatGroup and is deleted with it. repliedMessageId also has
        // no foreign key, so a reply keeps the id of a message even after that message is removed.
        // Only repliedMessageId and fileName may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chatMessage` (`id` TEXT NOT NULL, `groupId` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `messageState` TEXT NOT NULL, `senderId` TEXT NOT NULL, `contentType` TEXT NOT NULL, `body` TEXT NOT NULL, `type` TEXT NOT NULL, `repliedMessageId` TEXT, `fileName` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`groupId`) REFERENCES `chatGroup`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chatMessage_groupId` ON `chatMessage` (`groupId`)")
        // membershipId references circleMember, not user. Health rows are therefore kept per
        // membership and vanish when that membership is deleted. heartRate, bloodPressure,
        // bloodGlucose and sleepSessions are NOT NULL text, so a day with no readings still needs
        // some text stored in each. The numeric measurements are nullable REAL values.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `dailyHealthData` (`id` TEXT NOT NULL, `membershipId` TEXT NOT NULL, `dayDate` INTEGER NOT NULL, `steps` REAL, `distance` REAL, `burnedCalories` REAL, `weight` REAL, `bodyFat` REAL, `heartRate` TEXT NOT NULL, `bloodPressure` TEXT NOT NULL, `bloodGlucose` TEXT NOT NULL, `sleepSessions` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`membershipId`) REFERENCES `circleMember`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // The unique index on (dayDate, membershipId) allows at most one row per membership per
        // day, independent of the id key. Example: inserting a second row with a new id but the
        // same dayDate and membershipId violates this index.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_dailyHealthData_dayDate_membershipId` ON `dailyHealthData` (`dayDate`, `membershipId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_dailyHealthData_membershipId` ON `dailyHealthData` (`membershipId`)")
        // membershipId and circleId are both nullable and have no foreign keys. A goal may name
        // either, both or neither, and it stays when the membership or circle it names is deleted.
        // startDate is required and endDate may be left open.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `healthGoal` (`id` TEXT NOT NULL, `membershipId` TEXT, `circleId` TEXT, `dailyGoalValue` REAL NOT NULL, `startDate` INTEGER NOT NULL, `endDate` INTEGER, `healthDataType` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Linked to a user and deleted with that user. The userId index below is not unique, so
        // the schema alone allows several profiles per user. All medical fields besides id and
        // userId may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `userHealthProfile` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `height` INTEGER, `weight` REAL, `age` INTEGER, `sex` TEXT, `bloodType` TEXT, `allergies` TEXT, `chronicDiseases` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_userHealthProfile_userId` ON `userHealthProfile` (`userId`)")
        // Bookkeeping table that holds the schema identity hash. It is created here like the
        // entity tables but is never dropped by dropAllTables. It is also not listed for
        // invalidation tracking or clearing, so it survives a reset.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row. Running this again
        // overwrites the stored hash instead of adding a row. The stored string is the same first
        // hash passed to the constructor above, which is what the open check compares against.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4b37b928b08007c697ea5253acf2ad0')")
      }

      // Drops each of the 25 entity tables but leaves room_master_table. With foreign keys on,
      // SQLite empties a table before dropping it, which fires its ON DELETE CASCADE actions into
      // child tables not yet dropped. The end state does not depend on the order, because every
      // child table is dropped as well. Dropping a table also removes its indices.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `user`")
        connection.execSQL("DROP TABLE IF EXISTS `userConfig`")
        connection.execSQL("DROP TABLE IF EXISTS `circle`")
        connection.execSQL("DROP TABLE IF EXISTS `circleMember`")
        connection.execSQL("DROP TABLE IF EXISTS `memberConfig`")
        connection.execSQL("DROP TABLE IF EXISTS `place`")
        connection.execSQL("DROP TABLE IF EXISTS `watchRule`")
        connection.execSQL("DROP TABLE IF EXISTS `memberState`")
        connection.execSQL("DROP TABLE IF EXISTS `externalAlertContact`")
        connection.execSQL("DROP TABLE IF EXISTS `sentEvent`")
        connection.execSQL("DROP TABLE IF EXISTS `receivedEvent`")
        connection.execSQL("DROP TABLE IF EXISTS `subscription`")
        connection.execSQL("DROP TABLE IF EXISTS `notification`")
        connection.execSQL("DROP TABLE IF EXISTS `historyEvent`")
        connection.execSQL("DROP TABLE IF EXISTS `historyActivity`")
        connection.execSQL("DROP TABLE IF EXISTS `requestedHistoryTimeline`")
        connection.execSQL("DROP TABLE IF EXISTS `locationAddress`")
        connection.execSQL("DROP TABLE IF EXISTS `inAppNotification`")
        connection.execSQL("DROP TABLE IF EXISTS `requestedInAppNotificationsTimeline`")
        connection.execSQL("DROP TABLE IF EXISTS `debugEvent`")
        connection.execSQL("DROP TABLE IF EXISTS `chatGroup`")
        connection.execSQL("DROP TABLE IF EXISTS `chatMessage`")
        connection.execSQL("DROP TABLE IF EXISTS `dailyHealthData`")
        connection.execSQL("DROP TABLE IF EXISTS `healthGoal`")
        connection.execSQL("DROP TABLE IF EXISTS `userHealthProfile`")
      }

      // No extra work runs after the tables are first created. Open-time setup happens in onOpen
      // instead.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs each time a connection to the file is opened, after creation or migration. The order
      // inside matters only in that both steps must finish before DAOs query this connection.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Prepares the invalidation tracker built by createInvalidationTracker on this connection.
        // Later writes to the tracked tables can then be detected and reported to observers of
        // queries that read them.
        internalInitInvalidationTracker(connection)
      }

      // Before any migration runs, drops the triggers Room uses to keep full-text-search content
      // in sync, so migrations can alter tables without those triggers firing. The shadow-table
      // map in createInvalidationTracker is empty for this schema.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No work after migrations. Whether the migrated file has the expected shape is decided by
      // onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables one at a time, in the same order they are created. For each, it builds
      // the expected TableInfo from columns, foreign keys and indices, reads the live description
      // with read, and compares the two with equals. The first table that differs stops validation
      // with a failed result whose message shows both descriptions. Only when all 25 tables match
      // does it reach the success result at the end. Tables dropped or added outside this list are
      // not examined here.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Column arguments are name, SQL type, not-null flag, position in the primary key (0 when
        // the column is not in it), default value and origin. For user only id is in the key, at
        // position 1. The true flags for id and fullName must match their NOT NULL clauses in
        // createAllTables.
        val _columnsUser: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUser.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("emailAddress", TableInfo.Column("emailAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("phoneNumber", TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("deviceName", TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("deviceId", TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("fullName", TableInfo.Column("fullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("picture", TableInfo.Column("picture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("gender", TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // user declares no foreign keys or indices, so both expected sets are left empty and are
        // compared as empty against what read finds.
        val _foreignKeysUser: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUser: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUser: TableInfo = TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser)
        // read inspects the live table on this connection and returns its columns, foreign keys
        // and indices in the same form as the expected description.
        val _existingUser: TableInfo = read(connection, "user")
        // Any difference fails here: a missing or extra column, a changed type, or a changed NOT
        // NULL flag or key position. Validation then ends at this table without looking at the
        // rest.
        if (!_infoUser.equals(_existingUser)) {
          // The failure message names the table and its entity class, then prints the expected and
          // the found descriptions. trimMargin strips each line up to its | marker, so the
          // indentation in the source does not reach the message.
          return RoomOpenDelegate.ValidationResult(false, """
              |user(net.obvolio.familytracker.app.data.database.entity.User).
              | Expected:
              |""".trimMargin() + _infoUser + """
              |
              | Found:
              |""".trimMargin() + _existingUser)
        }
        // userConfig expects 22 columns. Only id is in the key, at position 1. Each NOT NULL
        // column in the CREATE statement, such as appLanguage, os or subscriptionScreenViewCount,
        // has its not-null flag set to true here.
        val _columnsUserConfig: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserConfig.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("dataSharingEnabled", TableInfo.Column("dataSharingEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("isImperialUnit", TableInfo.Column("isImperialUnit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("freemiumCircleCount", TableInfo.Column("freemiumCircleCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("appVersion", TableInfo.Column("appVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("appLaunchCount", TableInfo.Column("appLaunchCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("appLanguage", TableInfo.Column("appLanguage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("lastSignInTimestamp", TableInfo.Column("lastSignInTimestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("isAboveSixteen", TableInfo.Column("isAboveSixteen", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("isAboveThirteen", TableInfo.Column("isAboveThirteen", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("preferredMapType", TableInfo.Column("preferredMapType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("os", TableInfo.Column("os", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("osVersion", TableInfo.Column("osVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("subscriptionScreenViewCount", TableInfo.Column("subscriptionScreenViewCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("emailMarketingEnabled", TableInfo.Column("emailMarketingEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("notificationMarketingEnabled", TableInfo.Column("notificationMarketingEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("chatSupportEnabled", TableInfo.Column("chatSupportEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("darkModeEnabled", TableInfo.Column("darkModeEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("locationAccuracyStickyNotificationEnabled", TableInfo.Column("locationAccuracyStickyNotificationEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("locallyCancelledSubscriptionsIds", TableInfo.Column("locallyCancelledSubscriptionsIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConfig.put("appOpenPassword", TableInfo.Column("appOpenPassword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserConfig: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE action,
        // the child columns and the parent columns. CASCADE and NO ACTION must agree with the
        // CREATE statement's ON UPDATE NO ACTION ON DELETE CASCADE clause.
        _foreignKeysUserConfig.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        val _indicesUserConfig: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are name, unique flag, columns and one sort order per column. false here
        // matches the plain CREATE INDEX on userConfig.userId. ASC is expected because the CREATE
        // INDEX statement names no direction.
        _indicesUserConfig.add(TableInfo.Index("index_userConfig_userId", false,
            listOf("userId"), listOf("ASC")))
        val _infoUserConfig: TableInfo = TableInfo("userConfig", _columnsUserConfig,
            _foreignKeysUserConfig, _indicesUserConfig)
        val _existingUserConfig: TableInfo = read(connection, "userConfig")
        if (!_infoUserConfig.equals(_existingUserConfig)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |userConfig(net.obvolio.familytracker.app.data.database.entity.UserConfig).
              | Expected:
              |""".trimMargin() + _infoUserConfig + """
              |
              | Found:
              |""".trimMargin() + _existingUserConfig)
        }
        // circle declares no foreign keys of its own, even though ten tables reference it. Only
        // picture and creationDate are nullable.
        val _columnsCircle: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCircle.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCircle.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCircle.put("picture", TableInfo.Column("picture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCircle.put("creationDate", TableInfo.Column("creationDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCircle: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCircle: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCircle: TableInfo = TableInfo("circle", _columnsCircle, _foreignKeysCircle,
            _indicesCircle)
        val _existingCircle: TableInfo = read(connection, "circle")
        if (!_infoCircle.equals(_existingCircle)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |circle(net.obvolio.familytracker.app.data.database.entity.Circle).
              | Expected:
              |""".trimMargin() + _infoCircle + """
              |
              | Found:
              |""".trimMargin() + _existingCircle)
        }
        // circleMember expects two foreign keys, to circle and to user, and two plain indices. A
        // file that lost either index fails validation even if its data is intact.
        val _columnsCircleMember: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCircleMember.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCircleMember.put("circleId", TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCircleMember.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCircleMember.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCircleMember.put("isAlertContact", TableInfo.Column("isAlertContact", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCircleMember.put("ringDeviceBlacklist", TableInfo.Column("ringDeviceBlacklist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCircleMember: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The circle reference comes first and the user reference second. Both cascade on delete
        // and do nothing on update.
        _foreignKeysCircleMember.add(TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION",
            listOf("circleId"), listOf("id")))
        _foreignKeysCircleMember.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        val _indicesCircleMember: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCircleMember.add(TableInfo.Index("index_circleMember_circleId", false,
            listOf("circleId"), listOf("ASC")))
        _indicesCircleMember.add(TableInfo.Index("index_circleMember_userId", false,
            listOf("userId"), listOf("ASC")))
        val _infoCircleMember: TableInfo = TableInfo("circleMember", _columnsCircleMember,
            _foreignKeysCircleMember, _indicesCircleMember)
        val _existingCircleMember: TableInfo = read(connection, "circleMember")
        if (!_infoCircleMember.equals(_existingCircleMember)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |circleMember(net.obvolio.familytracker.app.data.database.entity.CircleMember).
              | Expected:
              |""".trimMargin() + _infoCircleMember + """
              |
              | Found:
              |""".trimMargin() + _existingCircleMember)
        }
        // memberConfig has one foreign key to circleMember on circleMemberId, with its matching
        // plain index. Only healthDataSharingStateChangedDate has the not-null flag set to false.
        val _columnsMemberConfig: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMemberConfig.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberConfig.put("dataSharingEnabled", TableInfo.Column("dataSharingEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberConfig.put("circleMemberId", TableInfo.Column("circleMemberId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberConfig.put("circleMembersColors", TableInfo.Column("circleMembersColors", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberConfig.put("healthDataSharingEnabled", TableInfo.Column("healthDataSharingEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberConfig.put("healthDataSharingStateChangedDate", TableInfo.Column("healthDataSharingStateChangedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMemberConfig: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMemberConfig.add(TableInfo.ForeignKey("circleMember", "CASCADE", "NO ACTION",
            listOf("circleMemberId"), listOf("id")))
        val _indicesMemberConfig: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMemberConfig.add(TableInfo.Index("index_memberConfig_circleMemberId", false,
            listOf("circleMemberId"), listOf("ASC")))
        val _infoMemberConfig: TableInfo = TableInfo("memberConfig", _columnsMemberConfig,
            _foreignKeysMemberConfig, _indicesMemberConfig)
        val _existingMemberConfig: TableInfo = read(connection, "memberConfig")
        if (!_infoMemberConfig.equals(_existingMemberConfig)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |memberConfig(net.obvolio.familytracker.app.data.database.entity.MemberConfig).
              | Expected:
              |""".trimMargin() + _infoMemberConfig + """
              |
              | Found:
              |""".trimMargin() + _existingMemberConfig)
        }
        // place expects seven NOT NULL columns, a circle foreign key and a plain circleId index.
        // radius is expected as INTEGER, so storing it as REAL in a migrated file would fail this
        // check.
        val _columnsPlace: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPlace.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlace.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlace.put("circleId", TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlace.put("coordinates", TableInfo.Column("coordinates", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlace.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlace.put("radius", TableInfo.Column("radius", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlace.put("iconCode", TableInfo.Column("iconCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlace: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysPlace.add(TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION",
            listOf("circleId"), listOf("id")))
        val _indicesPlace: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPlace.add(TableInfo.Index("index_place_circleId", false, listOf("circleId"),
            listOf("ASC")))
        val _infoPlace: TableInfo = TableInfo("place", _columnsPlace, _foreignKeysPlace,
            _indicesPlace)
        val _existingPlace: TableInfo = read(connection, "place")
        if (!_infoPlace.equals(_existingPlace)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |place(net.obvolio.familytracker.app.data.database.entity.Place).
              | Expected:
              |""".trimMargin() + _infoPlace + """
              |
              | Found:
              |""".trimMargin() + _existingPlace)
        }
        // watchRule expects only the circle foreign key. watchedUserId and eventPayload are
        // nullable and not linked, matching the CREATE statement.
        val _columnsWatchRule: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWatchRule.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchRule.put("circleId", TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchRule.put("eventType", TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchRule.put("eventPayload", TableInfo.Column("eventPayload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchRule.put("watchedUserId", TableInfo.Column("watchedUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchRule.put("isNotificationsEnabled", TableInfo.Column("isNotificationsEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWatchRule: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysWatchRule.add(TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION",
            listOf("circleId"), listOf("id")))
        val _indicesWatchRule: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWatchRule.add(TableInfo.Index("index_watchRule_circleId", false, listOf("circleId"),
            listOf("ASC")))
        val _infoWatchRule: TableInfo = TableInfo("watchRule", _columnsWatchRule,
            _foreignKeysWatchRule, _indicesWatchRule)
        val _existingWatchRule: TableInfo = read(connection, "watchRule")
        if (!_infoWatchRule.equals(_existingWatchRule)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |watchRule(net.obvolio.familytracker.app.data.database.entity.WatchRule).
              | Expected:
              |""".trimMargin() + _infoWatchRule + """
              |
              | Found:
              |""".trimMargin() + _existingWatchRule)
        }
        // memberState expects one foreign key, on circleMemberId. userId and circleId are plain
        // NOT NULL columns here. Adding a foreign key on them in a migration without changing this
        // description would fail validation.
        val _columnsMemberState: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMemberState.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("circleMemberId", TableInfo.Column("circleMemberId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("circleId", TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("lastKnownLocation", TableInfo.Column("lastKnownLocation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("batteryLevel", TableInfo.Column("batteryLevel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("batteryCharging", TableInfo.Column("batteryCharging", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("signedIn", TableInfo.Column("signedIn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("lastLocationUpdateTime", TableInfo.Column("lastLocationUpdateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("systemLocationSharingEnabled", TableInfo.Column("systemLocationSharingEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("locationPermissionEnabled", TableInfo.Column("locationPermissionEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("dataSharingEnabled", TableInfo.Column("dataSharingEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("batterySaverModeEnabled", TableInfo.Column("batterySaverModeEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("placeName", TableInfo.Column("placeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("placeAddress", TableInfo.Column("placeAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("movementActivity", TableInfo.Column("movementActivity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("speed", TableInfo.Column("speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("creationTime", TableInfo.Column("creationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("lastRequestedAlertTime", TableInfo.Column("lastRequestedAlertTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("wifiEnabled", TableInfo.Column("wifiEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("physicalActivityPermissionEnabled", TableInfo.Column("physicalActivityPermissionEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMemberState.put("batteryOptimizationEnabled", TableInfo.Column("batteryOptimizationEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMemberState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMemberState.add(TableInfo.ForeignKey("circleMember", "CASCADE", "NO ACTION",
            listOf("circleMemberId"), listOf("id")))
        val _indicesMemberState: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMemberState.add(TableInfo.Index("index_memberState_circleMemberId", false,
            listOf("circleMemberId"), listOf("ASC")))
        val _infoMemberState: TableInfo = TableInfo("memberState", _columnsMemberState,
            _foreignKeysMemberState, _indicesMemberState)
        val _existingMemberState: TableInfo = read(connection, "memberState")
        if (!_infoMemberState.equals(_existingMemberState)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |memberState(net.obvolio.familytracker.app.data.database.entity.MemberState).
              | Expected:
              |""".trimMargin() + _infoMemberState + """
              |
              | Found:
              |""".trimMargin() + _existingMemberState)
        }
        // externalAlertContact expects five NOT NULL columns, a circle foreign key and its index.
        // The long table name is split across lines when the TableInfo is built, with no change in
        // meaning.
        val _columnsExternalAlertContact: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExternalAlertContact.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExternalAlertContact.put("circleId", TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExternalAlertContact.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExternalAlertContact.put("phoneNumber", TableInfo.Column("phoneNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExternalAlertContact.put("approved", TableInfo.Column("approved", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExternalAlertContact: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysExternalAlertContact.add(TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION",
            listOf("circleId"), listOf("id")))
        val _indicesExternalAlertContact: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExternalAlertContact.add(TableInfo.Index("index_externalAlertContact_circleId",
            false, listOf("circleId"), listOf("ASC")))
        val _infoExternalAlertContact: TableInfo = TableInfo("externalAlertContact",
            _columnsExternalAlertContact, _foreignKeysExternalAlertContact,
            _indicesExternalAlertContact)
        val _existingExternalAlertContact: TableInfo = read(connection, "externalAlertContact")
        if (!_infoExternalAlertContact.equals(_existingExternalAlertContact)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |externalAlertContact(net.obvolio.familytracker.app.data.database.entity.ExternalAlertContact).
              | Expected:
              |""".trimMargin() + _infoExternalAlertContact + """
              |
              | Found:
              |""".trimMargin() + _existingExternalAlertContact)
        }
        // Primary-key positions follow the PRIMARY KEY clause, not the order of the columns.
        // targetUserId is 1, circleId 2, eventType 3, message 0 and time 4. Reordering the key
        // columns in the CREATE statement would change these positions and fail validation.
        val _columnsSentEvent: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSentEvent.put("targetUserId", TableInfo.Column("targetUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSentEvent.put("circleId", TableInfo.Column("circleId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSentEvent.put("eventType", TableInfo.Column("eventType", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSentEvent.put("message", TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSentEvent.put("time", TableInfo.Column("time", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSentEvent.put("contextId", TableInfo.Column("contextId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSentEvent.put("contextType", TableInfo.Column("contextType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSentEvent.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSentEvent: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysSentEvent.add(TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION",
            listOf("circleId"), listOf("id")))
        val _indicesSentEvent: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSentEvent.add(TableInfo.Index("index_sentEvent_circleId", false,
            listOf("circleId"), listOf("ASC")))
        val _infoSentEvent: TableInfo = TableInfo("sentEvent", _columnsSentEvent,
            _foreignKeysSentEvent, _indicesSentEvent)
        val _existingSentEvent: TableInfo = read(connection, "sentEvent")
        if (!_infoSentEvent.equals(_existingSentEvent)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sentEvent(net.obvolio.familytracker.app.data.database.entity.SentEvent).
              | Expected:
              |""".trimMargin() + _infoSentEvent + """
              |
              | Found:
              |""".trimMargin() + _existingSentEvent)
        }
        // receivedEvent expects key positions 1 to 4 on senderUserId, receiverUserId, circleId and
        // eventType. time has position 0, which confirms that it is outside the key.
        val _columnsReceivedEvent: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReceivedEvent.put("senderUserId", TableInfo.Column("senderUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedEvent.put("receiverUserId", TableInfo.Column("receiverUserId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedEvent.put("circleId", TableInfo.Column("circleId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedEvent.put("eventType", TableInfo.Column("eventType", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedEvent.put("message", TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedEvent.put("time", TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReceivedEvent: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysReceivedEvent.add(TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION",
            listOf("circleId"), listOf("id")))
        val _indicesReceivedEvent: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesReceivedEvent.add(TableInfo.Index("index_receivedEvent_circleId", false,
            listOf("circleId"), listOf("ASC")))
        val _infoReceivedEvent: TableInfo = TableInfo("receivedEvent", _columnsReceivedEvent,
            _foreignKeysReceivedEvent, _indicesReceivedEvent)
        val _existingReceivedEvent: TableInfo = read(connection, "receivedEvent")
        if (!_infoReceivedEvent.equals(_existingReceivedEvent)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |receivedEvent(net.obvolio.familytracker.app.data.database.entity.ReceivedEvent).
              | Expected:
              |""".trimMargin() + _infoReceivedEvent + """
              |
              | Found:
              |""".trimMargin() + _existingReceivedEvent)
        }
        // subscription expects no foreign keys and no indices. The userId and circleId columns are
        // therefore described as ordinary NOT NULL text.
        val _columnsSubscription: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSubscription.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("circleId", TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("purchaseToken", TableInfo.Column("purchaseToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("productType", TableInfo.Column("productType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("productDuration", TableInfo.Column("productDuration", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("productUid", TableInfo.Column("productUid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("reason", TableInfo.Column("reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("expirationDate", TableInfo.Column("expirationDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("purchaseProvider", TableInfo.Column("purchaseProvider", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSubscription: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSubscription: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSubscription: TableInfo = TableInfo("subscription", _columnsSubscription,
            _foreignKeysSubscription, _indicesSubscription)
        val _existingSubscription: TableInfo = read(connection, "subscription")
        if (!_infoSubscription.equals(_existingSubscription)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |subscription(net.obvolio.familytracker.app.data.database.entity.Subscription).
              | Expected:
              |""".trimMargin() + _infoSubscription + """
              |
              | Found:
              |""".trimMargin() + _existingSubscription)
        }
        // The table is named notification, while the failure message names the
        // SystemTrayNotification entity class. id has key position 1 and time position 2. circleId
        // and payload are the nullable columns.
        val _columnsNotification: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNotification.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotification.put("triggeringUserId", TableInfo.Column("triggeringUserId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotification.put("circleId", TableInfo.Column("circleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotification.put("messageType", TableInfo.Column("messageType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotification.put("time", TableInfo.Column("time", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotification.put("payload", TableInfo.Column("payload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotification.put("state", TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNotification: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotification: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNotification: TableInfo = TableInfo("notification", _columnsNotification,
            _foreignKeysNotification, _indicesNotification)
        val _existingNotification: TableInfo = read(connection, "notification")
        if (!_infoNotification.equals(_existingNotification)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |notification(net.obvolio.familytracker.app.data.database.entity.SystemTrayNotification).
              | Expected:
              |""".trimMargin() + _infoNotification + """
              |
              | Found:
              |""".trimMargin() + _existingNotification)
        }
        // historyEvent key positions are timeStamp 1, userId 2, circleId 3 and eventType 4.
        // activityId has position 0, even though it is the second column in the table.
        val _columnsHistoryEvent: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHistoryEvent.put("timeStamp", TableInfo.Column("timeStamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryEvent.put("activityId", TableInfo.Column("activityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryEvent.put("userId", TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryEvent.put("circleId", TableInfo.Column("circleId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryEvent.put("eventType", TableInfo.Column("eventType", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryEvent.put("location", TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryEvent.put("payload", TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHistoryEvent: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysHistoryEvent.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        _foreignKeysHistoryEvent.add(TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION",
            listOf("circleId"), listOf("id")))
        // This is the composite reference. The child columns activityId, userId and circleId map
        // in order onto historyActivity's id, userId and circleId.
        _foreignKeysHistoryEvent.add(TableInfo.ForeignKey("historyActivity", "CASCADE",
            "NO ACTION", listOf("activityId", "userId", "circleId"), listOf("id", "userId",
            "circleId")))
        val _indicesHistoryEvent: MutableSet<TableInfo.Index> = mutableSetOf()
        // The unique four-column index duplicates the key. It is listed together with the three
        // plain indices, on userId, on circleId, and on the composite foreign-key columns.
        _indicesHistoryEvent.add(TableInfo.Index("index_historyEvent_timeStamp_userId_circleId_eventType",
            true, listOf("timeStamp", "userId", "circleId", "eventType"), listOf("ASC", "ASC",
            "ASC", "ASC")))
        _indicesHistoryEvent.add(TableInfo.Index("index_historyEvent_userId", false,
            listOf("userId"), listOf("ASC")))
        _indicesHistoryEvent.add(TableInfo.Index("index_historyEvent_circleId", false,
            listOf("circleId"), listOf("ASC")))
        _indicesHistoryEvent.add(TableInfo.Index("index_historyEvent_activityId_userId_circleId",
            false, listOf("activityId", "userId", "circleId"), listOf("ASC", "ASC", "ASC")))
        val _infoHistoryEvent: TableInfo = TableInfo("historyEvent", _columnsHistoryEvent,
            _foreignKeysHistoryEvent, _indicesHistoryEvent)
        val _existingHistoryEvent: TableInfo = read(connection, "historyEvent")
        if (!_infoHistoryEvent.equals(_existingHistoryEvent)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |historyEvent(net.obvolio.familytracker.app.data.database.entity.HistoryEvent).
              | Expected:
              |""".trimMargin() + _infoHistoryEvent + """
              |
              | Found:
              |""".trimMargin() + _existingHistoryEvent)
        }
        // historyActivity key positions are id 1, userId 2 and circleId 3. contextId, contextType,
        // startTime and endTime are NOT NULL, and the four summary columns are nullable.
        val _columnsHistoryActivity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHistoryActivity.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryActivity.put("contextId", TableInfo.Column("contextId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryActivity.put("contextType", TableInfo.Column("contextType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryActivity.put("userId", TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryActivity.put("circleId", TableInfo.Column("circleId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryActivity.put("startTime", TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryActivity.put("endTime", TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryActivity.put("insignificant", TableInfo.Column("insignificant", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryActivity.put("totalDistance", TableInfo.Column("totalDistance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryActivity.put("topSpeed", TableInfo.Column("topSpeed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryActivity.put("idlingAddress", TableInfo.Column("idlingAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHistoryActivity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysHistoryActivity.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        _foreignKeysHistoryActivity.add(TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION",
            listOf("circleId"), listOf("id")))
        val _indicesHistoryActivity: MutableSet<TableInfo.Index> = mutableSetOf()
        // This unique index is the one that lets historyEvent's composite foreign key resolve
        // against this table.
        _indicesHistoryActivity.add(TableInfo.Index("index_historyActivity_id_userId_circleId",
            true, listOf("id", "userId", "circleId"), listOf("ASC", "ASC", "ASC")))
        _indicesHistoryActivity.add(TableInfo.Index("index_historyActivity_userId", false,
            listOf("userId"), listOf("ASC")))
        _indicesHistoryActivity.add(TableInfo.Index("index_historyActivity_circleId", false,
            listOf("circleId"), listOf("ASC")))
        val _infoHistoryActivity: TableInfo = TableInfo("historyActivity", _columnsHistoryActivity,
            _foreignKeysHistoryActivity, _indicesHistoryActivity)
        val _existingHistoryActivity: TableInfo = read(connection, "historyActivity")
        if (!_infoHistoryActivity.equals(_existingHistoryActivity)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |historyActivity(net.obvolio.familytracker.app.data.database.entity.HistoryActivity).
              | Expected:
              |""".trimMargin() + _infoHistoryActivity + """
              |
              | Found:
              |""".trimMargin() + _existingHistoryActivity)
        }
        // id is listed last yet is the only key column, at position 1. The remaining five columns
        // are all NOT NULL. The description expects the two foreign keys and two indices from the
        // CREATE statement.
        val _columnsRequestedHistoryTimeline: MutableMap<String, TableInfo.Column> =
            mutableMapOf()
        _columnsRequestedHistoryTimeline.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestedHistoryTimeline.put("circleId", TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestedHistoryTimeline.put("startTime", TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestedHistoryTimeline.put("endTime", TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestedHistoryTimeline.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestedHistoryTimeline.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRequestedHistoryTimeline: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysRequestedHistoryTimeline.add(TableInfo.ForeignKey("user", "CASCADE",
            "NO ACTION", listOf("userId"), listOf("id")))
        _foreignKeysRequestedHistoryTimeline.add(TableInfo.ForeignKey("circle", "CASCADE",
            "NO ACTION", listOf("circleId"), listOf("id")))
        val _indicesRequestedHistoryTimeline: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRequestedHistoryTimeline.add(TableInfo.Index("index_requestedHistoryTimeline_userId",
            false, listOf("userId"), listOf("ASC")))
        _indicesRequestedHistoryTimeline.add(TableInfo.Index("index_requestedHistoryTimeline_circleId",
            false, listOf("circleId"), listOf("ASC")))
        val _infoRequestedHistoryTimeline: TableInfo = TableInfo("requestedHistoryTimeline",
            _columnsRequestedHistoryTimeline, _foreignKeysRequestedHistoryTimeline,
            _indicesRequestedHistoryTimeline)
        val _existingRequestedHistoryTimeline: TableInfo = read(connection, "requestedHistoryTimeline")
        if (!_infoRequestedHistoryTimeline.equals(_existingRequestedHistoryTimeline)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |requestedHistoryTimeline(net.obvolio.familytracker.app.data.database.entity.RequestedHistoryTimeline).
              | Expected:
              |""".trimMargin() + _infoRequestedHistoryTimeline + """
              |
              | Found:
              |""".trimMargin() + _existingRequestedHistoryTimeline)
        }
        // locationAddress expects latLng as the only key column, at position 1. The table has no
        // foreign keys or indices, and all four columns are NOT NULL.
        val _columnsLocationAddress: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLocationAddress.put("latLng", TableInfo.Column("latLng", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocationAddress.put("fullAddress", TableInfo.Column("fullAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocationAddress.put("mainAreaName", TableInfo.Column("mainAreaName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocationAddress.put("lastTimeUsed", TableInfo.Column("lastTimeUsed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLocationAddress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLocationAddress: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLocationAddress: TableInfo = TableInfo("locationAddress", _columnsLocationAddress,
            _foreignKeysLocationAddress, _indicesLocationAddress)
        val _existingLocationAddress: TableInfo = read(connection, "locationAddress")
        if (!_infoLocationAddress.equals(_existingLocationAddress)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |locationAddress(net.obvolio.familytracker.app.data.database.entity.LocationAddress).
              | Expected:
              |""".trimMargin() + _infoLocationAddress + """
              |
              | Found:
              |""".trimMargin() + _existingLocationAddress)
        }
        // inAppNotification key positions are eventType 1, userId 2, circleId 3 and time 4. isSeen
        // and payload have position 0. No foreign keys or indices are expected.
        val _columnsInAppNotification: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsInAppNotification.put("eventType", TableInfo.Column("eventType", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInAppNotification.put("isSeen", TableInfo.Column("isSeen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInAppNotification.put("userId", TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInAppNotification.put("circleId", TableInfo.Column("circleId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInAppNotification.put("payload", TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInAppNotification.put("time", TableInfo.Column("time", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysInAppNotification: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesInAppNotification: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoInAppNotification: TableInfo = TableInfo("inAppNotification",
            _columnsInAppNotification, _foreignKeysInAppNotification, _indicesInAppNotification)
        val _existingInAppNotification: TableInfo = read(connection, "inAppNotification")
        if (!_infoInAppNotification.equals(_existingInAppNotification)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |inAppNotification(net.obvolio.familytracker.app.data.database.entity.InAppNotification).
              | Expected:
              |""".trimMargin() + _infoInAppNotification + """
              |
              | Found:
              |""".trimMargin() + _existingInAppNotification)
        }
        // Same expected shape as requestedHistoryTimeline, under its own table and index names.
        // The autoincrement id has key position 1.
        val _columnsRequestedInAppNotificationsTimeline: MutableMap<String, TableInfo.Column> =
            mutableMapOf()
        _columnsRequestedInAppNotificationsTimeline.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestedInAppNotificationsTimeline.put("circleId", TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestedInAppNotificationsTimeline.put("startTime", TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestedInAppNotificationsTimeline.put("endTime", TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestedInAppNotificationsTimeline.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRequestedInAppNotificationsTimeline.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRequestedInAppNotificationsTimeline: MutableSet<TableInfo.ForeignKey> =
            mutableSetOf()
        _foreignKeysRequestedInAppNotificationsTimeline.add(TableInfo.ForeignKey("user", "CASCADE",
            "NO ACTION", listOf("userId"), listOf("id")))
        _foreignKeysRequestedInAppNotificationsTimeline.add(TableInfo.ForeignKey("circle",
            "CASCADE", "NO ACTION", listOf("circleId"), listOf("id")))
        val _indicesRequestedInAppNotificationsTimeline: MutableSet<TableInfo.Index> =
            mutableSetOf()
        _indicesRequestedInAppNotificationsTimeline.add(TableInfo.Index("index_requestedInAppNotificationsTimeline_userId",
            false, listOf("userId"), listOf("ASC")))
        _indicesRequestedInAppNotificationsTimeline.add(TableInfo.Index("index_requestedInAppNotificationsTimeline_circleId",
            false, listOf("circleId"), listOf("ASC")))
        val _infoRequestedInAppNotificationsTimeline: TableInfo =
            TableInfo("requestedInAppNotificationsTimeline",
            _columnsRequestedInAppNotificationsTimeline,
            _foreignKeysRequestedInAppNotificationsTimeline,
            _indicesRequestedInAppNotificationsTimeline)
        // read is given the full table name, which must match the CREATE statement exactly,
        // because the lookup is by name.
        val _existingRequestedInAppNotificationsTimeline: TableInfo =
            read(connection, "requestedInAppNotificationsTimeline")
        if (!_infoRequestedInAppNotificationsTimeline.equals(_existingRequestedInAppNotificationsTimeline)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |requestedInAppNotificationsTimeline(net.obvolio.familytracker.app.data.database.entity.RequestedInAppNotificationsTimeline).
              | Expected:
              |""".trimMargin() + _infoRequestedInAppNotificationsTimeline + """
              |
              | Found:
              |""".trimMargin() + _existingRequestedInAppNotificationsTimeline)
        }
        // debugEvent expects ten columns with id as the key. Exactly three of them, ackDelay,
        // ackMsgGeneratedInForeground and receivedDelay, may be null.
        val _columnsDebugEvent: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDebugEvent.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDebugEvent.put("generatedInForeground", TableInfo.Column("generatedInForeground", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDebugEvent.put("connectedToInternet", TableInfo.Column("connectedToInternet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDebugEvent.put("time", TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDebugEvent.put("ackState", TableInfo.Column("ackState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDebugEvent.put("ackDelay", TableInfo.Column("ackDelay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDebugEvent.put("ackMsgGeneratedInForeground", TableInfo.Column("ackMsgGeneratedInForeground", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDebugEvent.put("ackMsgSent", TableInfo.Column("ackMsgSent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDebugEvent.put("receivingMsgSent", TableInfo.Column("receivingMsgSent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDebugEvent.put("receivedDelay", TableInfo.Column("receivedDelay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDebugEvent: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDebugEvent: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDebugEvent: TableInfo = TableInfo("debugEvent", _columnsDebugEvent,
            _foreignKeysDebugEvent, _indicesDebugEvent)
        val _existingDebugEvent: TableInfo = read(connection, "debugEvent")
        if (!_infoDebugEvent.equals(_existingDebugEvent)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |debugEvent(net.obvolio.familytracker.app.data.database.entity.DebugEvent).
              | Expected:
              |""".trimMargin() + _infoDebugEvent + """
              |
              | Found:
              |""".trimMargin() + _existingDebugEvent)
        }
        // chatGroup expects three columns and no links. lastMessageId is nullable text rather than
        // a foreign key.
        val _columnsChatGroup: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatGroup.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatGroup.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatGroup.put("lastMessageId", TableInfo.Column("lastMessageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatGroup: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatGroup: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChatGroup: TableInfo = TableInfo("chatGroup", _columnsChatGroup,
            _foreignKeysChatGroup, _indicesChatGroup)
        val _existingChatGroup: TableInfo = read(connection, "chatGroup")
        if (!_infoChatGroup.equals(_existingChatGroup)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |chatGroup(net.obvolio.familytracker.app.data.database.entity.ChatGroup).
              | Expected:
              |""".trimMargin() + _infoChatGroup + """
              |
              | Found:
              |""".trimMargin() + _existingChatGroup)
        }
        // chatMessage expects a single cascade foreign key from groupId to chatGroup, and the
        // plain groupId index. Only repliedMessageId and fileName may be null.
        val _columnsChatMessage: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatMessage.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("groupId", TableInfo.Column("groupId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("messageState", TableInfo.Column("messageState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("senderId", TableInfo.Column("senderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("contentType", TableInfo.Column("contentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("body", TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("repliedMessageId", TableInfo.Column("repliedMessageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("fileName", TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatMessage: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysChatMessage.add(TableInfo.ForeignKey("chatGroup", "CASCADE", "NO ACTION",
            listOf("groupId"), listOf("id")))
        val _indicesChatMessage: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesChatMessage.add(TableInfo.Index("index_chatMessage_groupId", false,
            listOf("groupId"), listOf("ASC")))
        val _infoChatMessage: TableInfo = TableInfo("chatMessage", _columnsChatMessage,
            _foreignKeysChatMessage, _indicesChatMessage)
        val _existingChatMessage: TableInfo = read(connection, "chatMessage")
        if (!_infoChatMessage.equals(_existingChatMessage)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |chatMessage(net.obvolio.familytracker.app.data.database.entity.ChatMessage).
              | Expected:
              |""".trimMargin() + _infoChatMessage + """
              |
              | Found:
              |""".trimMargin() + _existingChatMessage)
        }
        // dailyHealthData expects a foreign key from membershipId to circleMember. It also expects
        // both the unique (dayDate, membershipId) index and the plain membershipId index.
        val _columnsDailyHealthData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDailyHealthData.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyHealthData.put("membershipId", TableInfo.Column("membershipId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyHealthData.put("dayDate", TableInfo.Column("dayDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyHealthData.put("steps", TableInfo.Column("steps", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyHealthData.put("distance", TableInfo.Column("distance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyHealthData.put("burnedCalories", TableInfo.Column("burnedCalories", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyHealthData.put("weight", TableInfo.Column("weight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyHealthData.put("bodyFat", TableInfo.Column("bodyFat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyHealthData.put("heartRate", TableInfo.Column("heartRate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyHealthData.put("bloodPressure", TableInfo.Column("bloodPressure", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyHealthData.put("bloodGlucose", TableInfo.Column("bloodGlucose", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyHealthData.put("sleepSessions", TableInfo.Column("sleepSessions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDailyHealthData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysDailyHealthData.add(TableInfo.ForeignKey("circleMember", "CASCADE",
            "NO ACTION", listOf("membershipId"), listOf("id")))
        val _indicesDailyHealthData: MutableSet<TableInfo.Index> = mutableSetOf()
        // true marks the index as unique. A migrated file where this index exists but is not
        // unique would fail validation.
        _indicesDailyHealthData.add(TableInfo.Index("index_dailyHealthData_dayDate_membershipId",
            true, listOf("dayDate", "membershipId"), listOf("ASC", "ASC")))
        _indicesDailyHealthData.add(TableInfo.Index("index_dailyHealthData_membershipId", false,
            listOf("membershipId"), listOf("ASC")))
        val _infoDailyHealthData: TableInfo = TableInfo("dailyHealthData", _columnsDailyHealthData,
            _foreignKeysDailyHealthData, _indicesDailyHealthData)
        val _existingDailyHealthData: TableInfo = read(connection, "dailyHealthData")
        if (!_infoDailyHealthData.equals(_existingDailyHealthData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |dailyHealthData(net.obvolio.familytracker.app.data.database.entity.DailyHealthData).
              | Expected:
              |""".trimMargin() + _infoDailyHealthData + """
              |
              | Found:
              |""".trimMargin() + _existingDailyHealthData)
        }
        // healthGoal expects no foreign keys and no indices. membershipId, circleId and endDate
        // are the nullable columns.
        val _columnsHealthGoal: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHealthGoal.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHealthGoal.put("membershipId", TableInfo.Column("membershipId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHealthGoal.put("circleId", TableInfo.Column("circleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHealthGoal.put("dailyGoalValue", TableInfo.Column("dailyGoalValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHealthGoal.put("startDate", TableInfo.Column("startDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHealthGoal.put("endDate", TableInfo.Column("endDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHealthGoal.put("healthDataType", TableInfo.Column("healthDataType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHealthGoal: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHealthGoal: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHealthGoal: TableInfo = TableInfo("healthGoal", _columnsHealthGoal,
            _foreignKeysHealthGoal, _indicesHealthGoal)
        val _existingHealthGoal: TableInfo = read(connection, "healthGoal")
        if (!_infoHealthGoal.equals(_existingHealthGoal)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |healthGoal(net.obvolio.familytracker.app.data.database.entity.HealthGoal).
              | Expected:
              |""".trimMargin() + _infoHealthGoal + """
              |
              | Found:
              |""".trimMargin() + _existingHealthGoal)
        }
        // userHealthProfile expects the cascade foreign key to user and a plain, non-unique userId
        // index. Every medical field is described as nullable.
        val _columnsUserHealthProfile: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserHealthProfile.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserHealthProfile.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserHealthProfile.put("height", TableInfo.Column("height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserHealthProfile.put("weight", TableInfo.Column("weight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserHealthProfile.put("age", TableInfo.Column("age", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserHealthProfile.put("sex", TableInfo.Column("sex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserHealthProfile.put("bloodType", TableInfo.Column("bloodType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserHealthProfile.put("allergies", TableInfo.Column("allergies", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserHealthProfile.put("chronicDiseases", TableInfo.Column("chronicDiseases", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserHealthProfile: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysUserHealthProfile.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        val _indicesUserHealthProfile: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesUserHealthProfile.add(TableInfo.Index("index_userHealthProfile_userId", false,
            listOf("userId"), listOf("ASC")))
        val _infoUserHealthProfile: TableInfo = TableInfo("userHealthProfile",
            _columnsUserHealthProfile, _foreignKeysUserHealthProfile, _indicesUserHealthProfile)
        val _existingUserHealthProfile: TableInfo = read(connection, "userHealthProfile")
        if (!_infoUserHealthProfile.equals(_existingUserHealthProfile)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |userHealthProfile(net.obvolio.familytracker.app.data.database.entity.UserHealthProfile).
              | Expected:
              |""".trimMargin() + _infoUserHealthProfile + """
              |
              | Found:
              |""".trimMargin() + _existingUserHealthProfile)
        }
        // Reached only when every table matched. The message is null because nothing failed.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Lists the tables whose writes the tracker watches. A table missing from this list could change
   * without notifying observers of queries that read it. The shadow-table and view maps are empty
   * because the schema declares no full-text tables and no views. The list must keep the table
   * names exactly as created, for example notification rather than the entity class name.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "user", "userConfig", "circle",
        "circleMember", "memberConfig", "place", "watchRule", "memberState",
        "externalAlertContact", "sentEvent", "receivedEvent", "subscription", "notification",
        "historyEvent", "historyActivity", "requestedHistoryTimeline", "locationAddress",
        "inAppNotification", "requestedInAppNotificationsTimeline", "debugEvent", "chatGroup",
        "chatMessage", "dailyHealthData", "healthGoal", "userHealthProfile")
  }

  /**
   * Deletes every row from the 25 entity tables but keeps the tables, their indices and
   * room_master_table. true tells the base class that these tables are linked by foreign keys,
   * which it takes into account while clearing them. The list matches the one in
   * createInvalidationTracker.
   */
  public override fun clearAllTables() {
    super.performClear(true, "user", "userConfig", "circle", "circleMember", "memberConfig",
        "place", "watchRule", "memberState", "externalAlertContact", "sentEvent", "receivedEvent",
        "subscription", "notification", "historyEvent", "historyActivity",
        "requestedHistoryTimeline", "locationAddress", "inAppNotification",
        "requestedInAppNotificationsTimeline", "debugEvent", "chatGroup", "chatMessage",
        "dailyHealthData", "healthGoal", "userHealthProfile")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing. The base
   * class uses this map to match converters supplied when the database is built. A DAO whose list
   * is empty needs no converters.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserConfigDao::class, UserConfigDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CircleDao::class, CircleDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CircleMemberDao::class, CircleMemberDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MemberConfigDao::class, MemberConfigDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MemberStateDao::class, MemberStateDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PlaceDao::class, PlaceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WatchRuleDao::class, WatchRuleDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SentEventDao::class, SentEventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReceivedEventDao::class, ReceivedEventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SubscriptionDao::class, SubscriptionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExternalAlertContactDao::class,
        ExternalAlertContactDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SystemTrayNotificationDao::class,
        SystemTrayNotificationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(InAppNotificationDao::class,
        InAppNotificationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RequestedInAppNotificationsTimelineDao::class,
        RequestedInAppNotificationsTimelineDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HistoryEventDao::class, HistoryEventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HistoryActivityDao::class, HistoryActivityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RequestedHistoryTimelineDao::class,
        RequestedHistoryTimelineDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LocationAddressDao::class, LocationAddressDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DebugEventDao::class, DebugEventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChatGroupDao::class, ChatGroupDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MessageDao::class, MessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DailyHealthDataDao::class, DailyHealthDataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HealthGoalDao::class, HealthGoalDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserHealthProfileDao::class,
        UserHealthProfileDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, because this database declares no automatic-migration spec classes.
   */
  public override fun getRequiredAutoMigrationSpecClasses():
      Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Builds no automatic migrations, so the given spec map goes unused and an empty list is
   * returned.
   */
  public override fun createAutoMigrations(autoMigrationSpecs:
      Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor reads the matching lazy field. The first call builds the DAO and every later
   * call returns the same instance, for the lifetime of this database object.
   */
  public override fun userDao(): UserDao = _userDao.value

  public override fun userConfigDao(): UserConfigDao = _userConfigDao.value

  public override fun circleDao(): CircleDao = _circleDao.value

  public override fun circleMemberDao(): CircleMemberDao = _circleMemberDao.value

  public override fun memberConfigDao(): MemberConfigDao = _memberConfigDao.value

  public override fun memberStateDao(): MemberStateDao = _memberStateDao.value

  public override fun placeDao(): PlaceDao = _placeDao.value

  public override fun watchRuleDao(): WatchRuleDao = _watchRuleDao.value

  public override fun sentEventDao(): SentEventDao = _sentEventDao.value

  public override fun receivedEventDao(): ReceivedEventDao = _receivedEventDao.value

  public override fun subscriptionDao(): SubscriptionDao = _subscriptionDao.value

  public override fun externalAlertContactDao(): ExternalAlertContactDao =
      _externalAlertContactDao.value

  public override fun systemTrayNotificationDao(): SystemTrayNotificationDao =
      _systemTrayNotificationDao.value

  public override fun inAppNotificationDao(): InAppNotificationDao = _inAppNotificationDao.value

  public override fun requestedInAppNotificationsTimelineDao():
      RequestedInAppNotificationsTimelineDao = _requestedInAppNotificationsTimelineDao.value

  public override fun historyEventDao(): HistoryEventDao = _historyEventDao.value

  public override fun historyActivityDao(): HistoryActivityDao = _historyActivityDao.value

  public override fun requestedHistoryTimelineDao(): RequestedHistoryTimelineDao =
      _requestedHistoryTimelineDao.value

  public override fun locationAddressDao(): LocationAddressDao = _locationAddressDao.value

  public override fun debugEventDao(): DebugEventDao = _debugEventDao.value

  public override fun chatGroupDao(): ChatGroupDao = _chatGroupDao.value

  public override fun messageDao(): MessageDao = _messageDao.value

  public override fun dailyHealthDataDao(): DailyHealthDataDao = _dailyHealthDataDao.value

  public override fun healthGoalDao(): HealthGoalDao = _healthGoalDao.value

  public override fun userHealthProfileDao(): UserHealthProfileDao = _userHealthProfileDao.value
}
