/*
 * Keeps a fixed set of XML script documents that describe tables and procedures, and returns them
 * by file name. A static initializer builds one shared map per schema name, holding a single entry
 * keyed from "Streak". Its values are script texts, keyed by upper-case file names such as
 * "BOXES.RSD" or "ADDCONTACTTOBOX.RSB". open and getDefault wrap a schema's map in a
 * SchemaRegistry instance. getTable, hasTable and getTableNames then read that map, upper-casing
 * their input so lookups ignore case. Class initialization finishes before any static method can
 * run, so callers never see a half-filled map and need no call order.
 */
package MidaRix;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The registry of Schema files for the Streak tables.
 */
public class SchemaRegistry {
  /**
   * The outer key is an upper-cased schema name. The inner key is an upper-cased script file name
   * that includes its ".RSD" or ".RSB" suffix, and the value is the complete script text. Both
   * levels must be stored upper-case, because open, isRegistered and getTable all upper-case their
   * argument before searching; a mixed-case key put here could never be found. Hashtable rejects
   * null keys and values, so every entry must be a real string.
   */
  private static Hashtable<String, Hashtable<String, String>> SCHEMAS;
  static {
    // The static block is the only code that puts into SCHEMAS, and the field is private. Once
    // class initialization ends, the map's contents are fixed for the life of the class.
    SCHEMAS = new Hashtable<String, Hashtable<String, String>>();
    // Streak Connector Tables
    Hashtable<String, String> tables = new Hashtable<String, String>();
    // The inner map is registered before it is filled. This works because SCHEMAS holds a
    // reference to this same Hashtable object, so every tables.put below lands in the registered
    // map. Upper-casing "Streak" gives "STREAK", the same form open and isRegistered compute from
    // any casing of that name.
    SCHEMAS.put("Streak".toUpperCase(), tables);
    // Boxes script. Each attr element gives a column name, an xs:type and an other:internalname
    // that maps it to a record field; BoxKey is marked key="true". Only BoxKey, PipelineKey and
    // StageKey carry other:filterable. StageKey is the only column without readonly and the only
    // one with other:mirror. After the info block, the script sets relativexPath to "/json",
    // declares a GET method and calls streakadoSelect, pushing each output item. Adjacent literals
    // join with no separator, so splits mid-word, such as "bo" followed by "x was updated",
    // rebuild the intended text; keep such pairs together when editing.
    tables.put("BOXES.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"Boxes\" desc=\"This call lets you get all boxes contained in the specified pipeline.\" >" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"BoxKey\"                                xs:type=\"string\"         readonly=\"true\"     other:internalname=\"key\"                    key=\"true\"     other:filterable=\"true\"                      desc=\"Key of Box\" />" +
      "    <attr name=\"LastSavedTimestamp\"                    xs:type=\"timestamp\"      readonly=\"true\"     other:internalname=\"lastSavedTimestamp\"                                                                 desc=\"Time stamp saved last in ePoch format\" />" +
      "    <attr name=\"PipelineKey\"                           xs:type=\"string\"         readonly=\"true\"     other:internalname=\"pipelineKey\"            references=\"Pipelines.PipelineKey\" other:filterable=\"true\"  desc=\"Key of the pipeline the box is in\" />" +
      "    <attr name=\"CreatorKey\"                            xs:type=\"string\"         readonly=\"true\"     other:internalname=\"creatorKey\"             references=\"Users.UserKey\"                                  desc=\"Key of a creator\" />" +
      "    <attr name=\"CreationTimestamp\"                     xs:type=\"timestamp\"      readonly=\"true\"     other:internalname=\"creationTimestamp\"                                                                  desc=\"Time stamp when box was created\" />" +
      "    <attr name=\"LastUpdatedTimestamp\"                  xs:type=\"timestamp\"      readonly=\"true\"     other:internalname=\"lastUpdatedTimestamp\"                                                               desc=\"Timestamp of the last time the box was updated\" />" +
      "    <attr name=\"LastStageChangeTimestamp\"              xs:type=\"timestamp\"      readonly=\"true\"     other:internalname=\"lastStageChangeTimestamp\"                                                           desc=\"Time stamp when bo" +
      "x was updated\" />" +
      "    <attr name=\"TotalNumberOfEmails\"                   xs:type=\"integer\"        readonly=\"true\"     other:internalname=\"totalNumberOfEmails\"                                                                desc=\"Count of total number of emails\" />" +
      "    <attr name=\"TotalNumberOfSentEmails\"               xs:type=\"integer\"        readonly=\"true\"     other:internalname=\"totalNumberOfSentEmails\"                                                            desc=\"Count of total number of emails sent\" />" +
      "    <attr name=\"TotalNumberOfReceivedEmails\"           xs:type=\"integer\"        readonly=\"true\"     other:internalname=\"totalNumberOfReceivedEmails\"                                                        desc=\"Count of total number of emails received\" />" +
      "    <attr name=\"Name\"                                  xs:type=\"string\"         readonly=\"true\"     other:internalname=\"name\"                                                                               desc=\"Name of the box found\" />" +
      "    <attr name=\"Notes\"                                 xs:type=\"string\"         readonly=\"true\"     other:internalname=\"notes\"                                                                              desc=\"Sample notes for description of box\" />" +
      "    <attr name=\"AssignedToSharingEntries\"              xs:type=\"string\"         readonly=\"true\"     other:internalname=\"assignedToSharingEntries\"                                                           desc=\"Details of number of user assigned to\" />" +
      "    <attr name=\"CreatorSharingEntry\"                   xs:type=\"string\"         readonly=\"true\"     other:internalname=\"creatorSharingEntry\"                                                                desc=\"Details of number of user created\" />" +
      "    <attr name=\"FollowerSharingEntries\"                xs:type=\"string\"         readonly=\"true\"     other:internalname=\"followerSharingEntries\"                              " +
      "                               desc=\"Details of number of user followers\" />" +
      "    <attr name=\"FollowerKeys\"                          xs:type=\"string\"         readonly=\"true\"     other:internalname=\"followerKeys\"                                                                       desc=\"Key of the followers of this box\" />" +
      "    <attr name=\"LinkedBoxKeys\"                         xs:type=\"string\"         readonly=\"true\"     other:internalname=\"linkedBoxKeys\"                                                                      desc=\"Any key linked to the particular box\" />" +
      "    <attr name=\"EmailAddressesAutoExtracted\"           xs:type=\"string\"         readonly=\"true\"     other:internalname=\"emailAddressesAutoExtracted\"                                                        desc=\"List of email which can be auto extracted\" />" +
      "    <attr name=\"EmailAddressesBlacklist\"               xs:type=\"string\"         readonly=\"true\"     other:internalname=\"emailAddressesBlacklist\"                                                            desc=\"List of email address which is blacklist by user\" />" +
      "    <attr name=\"EmailAddresses\"                        xs:type=\"string\"         readonly=\"true\"     other:internalname=\"emailAddresses\"                                                                     desc=\"List of email addresses\" />" +
      "    <attr name=\"TaskCompleteCount\"                     xs:type=\"integer\"        readonly=\"true\"     other:internalname=\"taskCompleteCount\"                                                                  desc=\"Count of task which is completed\" />" +
      "    <attr name=\"TaskIncompleteCount\"                   xs:type=\"integer\"        readonly=\"true\"     other:internalname=\"taskIncompleteCount\"                                                                desc=\"Count of task which is incompleted\" />" +
      "    <attr name=\"TaskOverdueCount\"                      xs:type=\"integer\"        readonly=\"true\"     ot" +
      "her:internalname=\"taskOverdueCount\"                                                                   desc=\"Count of task which is overdue\" />" +
      "    <attr name=\"TaskAssigneeKeySet\"                    xs:type=\"string\"         readonly=\"true\"     other:internalname=\"taskAssigneeKeySet\"                                                                 desc=\"List of key set the task is assigned to\" />" +
      "    <attr name=\"OverdueTaskAssigneeKeySet\"             xs:type=\"string\"         readonly=\"true\"     other:internalname=\"overdueTaskAssigneeKeySet\"                                                          desc=\"List of key set the overdue task is assigned to\" />" +
      "    <attr name=\"IncompleteTaskAssigneeKeySet\"          xs:type=\"string\"         readonly=\"true\"     other:internalname=\"incompleteTaskAssigneeKeySet\"                                                       desc=\"List of key set the incomplete task is assigned to\" />" +
      "    <attr name=\"TaskAssigneeSharingEntrySet\"           xs:type=\"string\"         readonly=\"true\"     other:internalname=\"taskAssigneeSharingEntrySet\"                                                        desc=\"Set of users whom task is assigned to\" />" +
      "    <attr name=\"OverdueTaskAssigneeSharingEntrySet\"    xs:type=\"string\"         readonly=\"true\"     other:internalname=\"overdueTaskAssigneeSharingEntrySet\"                                                 desc=\"Set of users whom task is assigned to but overdue\" />" +
      "    <attr name=\"IncompleteTaskAssigneeSharingEntrySet\" xs:type=\"string\"         readonly=\"true\"     other:internalname=\"incompleteTaskAssigneeSharingEntrySet\"                                              desc=\"Set of users whom task is assigned to but is incomplete\" />" +
      "    <attr name=\"TaskTotal\"                             xs:type=\"integer\"        readonly=\"true\"     other:internalname=\"taskTotal\"                                                                          desc=\"List of total " +
      "number of tasks\" />" +
      "    <attr name=\"CallLogCount\"                          xs:type=\"integer\"        readonly=\"true\"     other:internalname=\"callLogCount\"                                                                       desc=\"List of call log count\" />" +
      "    <attr name=\"MeetingNotesCount\"                     xs:type=\"integer\"        readonly=\"true\"     other:internalname=\"meetingNotesCount\"                                                                  desc=\"List of meeting notes\" />" +
      "    <attr name=\"TotalCallLogDuration\"                  xs:type=\"integer\"        readonly=\"true\"     other:internalname=\"totalCallLogDuration\"                                                               desc=\"List of total call log duration\" />" +
      "    <attr name=\"TotalMeetingNotesDuration\"             xs:type=\"integer\"        readonly=\"true\"     other:internalname=\"totalMeetingNotesDuration\"                                                          desc=\"Lost of total meeting duration notes\" />" +
      "    <attr name=\"FollowerCount\"                         xs:type=\"integer\"        readonly=\"true\"     other:internalname=\"followerCount\"                                                                      desc=\"Count of number of followers\" />" +
      "    <attr name=\"CommentCount\"                          xs:type=\"integer\"        readonly=\"true\"     other:internalname=\"commentCount\"                                                                       desc=\"Count of number of comments\" />" +
      "    <attr name=\"GmailThreadCount\"                      xs:type=\"integer\"        readonly=\"true\"     other:internalname=\"gmailThreadCount\"                                                                   desc=\"Count of number of gmail threads\" />" +
      "    <attr name=\"FileCount\"                             xs:type=\"integer\"        readonly=\"true\"     other:internalname=\"fileCount\"                                                                          des" +
      "c=\"Count of number of files\" />" +
      "    <attr name=\"Fields\"                                xs:type=\"string\"         readonly=\"true\"     other:internalname=\"fields\"                                                                             desc=\"Number of fields\" />" +
      "    <attr name=\"Freshness\"                             xs:type=\"double\"         readonly=\"true\"     other:internalname=\"freshness\"                                                                          desc=\"Amount of freshness\" />" +
      "    <attr name=\"StageKey\"                              xs:type=\"string\"         other:mirror=\"true\" other:internalname=\"stageKey\"   other:filterable=\"true\"   references=\"Stages.StageKey\"                  desc=\"A unique identifier for the containing folder. Set this in the filter to retreive only files under the specified parent folder.\" />" +
      "  </rsb:info>" +
      "  <rsb:set attr=\"relativexPath\" value=\"/json\" />" +
      "  <rsb:script method=\"GET\" />" +
      "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
      "    <rsb:push item=\"out\"/>" +
      "  </rsb:call>" +
      "</rsb:script>"
    );
    // BoxesContacts has four columns, all read-only, and none is marked key="true". BoxKey is the
    // filterable, mirrored column and references Boxes.BoxKey; ContactKey reads the internal name
    // "key" and references Contacts.ContactKey. Both references name the titles of other scripts
    // in this map, so renaming a title there means updating these strings. relativexPath here is
    // "/json/contacts" rather than "/json". IsAutoboxed and IsStarred are both typed string here,
    // whereas BoxesOrganizations types IsStarred as boolean.
    tables.put("BOXESCONTACTS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"BoxesContacts\" desc=\"This call lists the contacts defined in a box.\" >" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"BoxKey\"                    xs:type=\"string\"      readonly=\"true\"  references=\"Boxes.BoxKey\"           other:internalname=\"boxKey\"         other:mirror=\"true\"   other:filterable=\"true\"   desc=\"Key of the box the contact is in.\" />" +
      "    <attr name=\"ContactKey\"                xs:type=\"string\"      readonly=\"true\"  references=\"Contacts.ContactKey\"    other:internalname=\"key\"                                                            desc=\"Key of the Contact.\" />" +
      "    <attr name=\"IsAutoboxed\"               xs:type=\"string\"      readonly=\"true\"                                      other:internalname=\"isAutoboxed\"                                                    desc=\"If the organization is auto boxed.\" />" +
      "    <attr name=\"IsStarred\"                 xs:type=\"string\"      readonly=\"true\"                                      other:internalname=\"isStarred\"                                                      desc=\"If the contact is starred or not.\" />" +
      "  </rsb:info>" +
      "  <rsb:set attr=\"relativexPath\" value=\"/json/contacts\" />" +
      "  <rsb:script method=\"GET\" />" +
      "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
      "    <rsb:push item=\"out\"/>" +
      "  </rsb:call>" +
      "</rsb:script>"
    );
    // BoxesOrganizations follows the BoxesContacts layout. BoxKey is filterable and mirrored,
    // OrganizationKey reads the internal name "key" and references Organizations.OrganizationKey,
    // and relativexPath is "/json/organizations". Organizations in turn references
    // BoxesOrganizations.OrganizationKey from its own key column, so the two entries point at each
    // other. Renaming a column or title in either one means changing the matching reference string
    // in the other.
    tables.put("BOXESORGANIZATIONS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"BoxesOrganizations\" desc=\"This call lists the organizations defined in a box.\" >" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"BoxKey\"           xs:type=\"string\"      readonly=\"true\"  references=\"Boxes.BoxKey\"                   other:internalname=\"boxKey\"         other:mirror=\"true\"   other:filterable=\"true\"   desc=\"Key of the box the organization is in.\" />" +
      "    <attr name=\"OrganizationKey\"  xs:type=\"string\"      readonly=\"true\"  references=\"Organizations.OrganizationKey\"  other:internalname=\"key\"                                     desc=\"Key of the Organization.\" />" +
      "    <attr name=\"IsAutoboxed\"      xs:type=\"string\"      readonly=\"true\"                                              other:internalname=\"isAutoboxed\"                             desc=\"If the organization is auto boxed.\" />" +
      "    <attr name=\"IsStarred\"        xs:type=\"boolean\"     readonly=\"true\"                                              other:internalname=\"isStarred\"                               desc=\"If the organization is starred.\" />" +
      "  </rsb:info>" +
      "  <rsb:set attr=\"relativexPath\" value=\"/json/organizations\" />" +
      "  <rsb:script method=\"GET\" />" +
      "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
      "    <rsb:push item=\"out\"/>" +
      "  </rsb:call>" +
      "</rsb:script>"
    );
    // Comments: CommentKey is the key and, with BoxKey, one of two filterable columns.
    // NewsfeedEntryKey references Newsfeeds.NewsfeedEntryKey, which is a non-key column of the
    // Newsfeeds script; the other references here name key columns. The literal split inside the
    // LastSavedTimestamp attr falls between runs of padding spaces. Those spaces sit between XML
    // attributes, so the parsed element does not change.
    tables.put("COMMENTS.RSD",
     "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
     "  <rsb:info title=\"Comments\" desc=\"Retrieve comments.\" >" +
     "    <!-- You can modify the name, type, and column size here. -->" +
     "    <attr name=\"CommentKey\"         xs:type=\"string\"      readonly=\"true\" key=\"true\" other:internalname=\"key\"                                                     other:filterable=\"true\" desc=\"Key of the comment.\" />" +
     "    <attr name=\"BoxKey\"             xs:type=\"string\"      readonly=\"true\"            other:internalname=\"boxKey\"              references=\"Boxes.BoxKey\"    other:filterable=\"true\" desc=\"Box associated with the comment.\" />" +
     "    <attr name=\"PipelineKey\"        xs:type=\"string\"      readonly=\"true\"            other:internalname=\"pipelineKey\"         references=\"Pipelines.PipelineKey\"                          desc=\"Pipeline associated with the comment.\" />" +
     "    <attr name=\"CreatorKey\"         xs:type=\"string\"      readonly=\"true\"            other:internalname=\"creatorKey\"          references=\"Users.UserKey\"                                  desc=\"User that created the comment.\" />" +
     "    <attr name=\"NewsfeedEntryKey\"   xs:type=\"string\"      readonly=\"true\"            other:internalname=\"newsfeedEntryKey\"    references=\"Newsfeeds.NewsfeedEntryKey\"                     desc=\"News feed entry key for this comment.\" />" +
     "    <attr name=\"Timestamp\"          xs:type=\"timestamp\"   readonly=\"true\"            other:internalname=\"timestamp\"                                                                       desc=\"When this comment was created.\" />" +
     "    <attr name=\"Message\"            xs:type=\"string\"      readonly=\"true\"            other:internalname=\"message\"                                                                         desc=\"The value of the comment.\" />" +
     "    <attr name=\"LastSavedTimestamp\" xs:type=\"timestamp\"   readonly=\"true\"            other:internalname=\"lastSavedTimestamp\"                     " +
     "                                         desc=\"When the comment was last saved.\" />" +
     "  </rsb:info>" +
     "  <rsb:set attr=\"relativexPath\" value=\"/json\" />" +
     "  <rsb:script method=\"GET\" />" +
     "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
     "    <rsb:push item=\"out\"/>" +
     "  </rsb:call>" +
     "</rsb:script>"
    );
    // Contacts types its four date columns (LastEnrichmentTimestamp, CreationDate,
    // VersionTimestamp, LastSavedTimestamp) as "datetime", where the other scripts here use
    // "timestamp". OrgLinksKey reads the slash-separated internal name "orgLinks/key" rather than
    // a flat field name. ContactKey references BoxesContacts.ContactKey, the reverse of
    // BoxesContacts' reference back to Contacts. The lone "    " literal before the Addresses attr
    // only adds whitespace between elements.
    tables.put("CONTACTS.RSD",
     "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
     "  <rsb:info title=\"Contacts\" desc=\"Retrieve contacts.\" >" +
     "    <!-- You can modify the name, type, and column size here. -->" +
     "    <attr name=\"ContactKey\"              xs:type=\"string\"       readonly=\"true\" key=\"true\" other:internalname=\"key\"                     references=\"BoxesContacts.ContactKey\" other:filterable=\"true\"     desc=\"Key of the contact.\" />" +
     "    <attr name=\"TeamKey\"                 xs:type=\"string\"       readonly=\"true\"            other:internalname=\"teamKey\"                 references=\"Teams.TeamKey\"            desc=\"Key of the team.\" />" +
     "    <attr name=\"GivenName\"               xs:type=\"string\"       readonly=\"true\"            other:internalname=\"givenName\"                                                     desc=\"The contact's name.\" />" +
     "    <attr name=\"FamilyName\"              xs:type=\"string\"       readonly=\"true\"            other:internalname=\"familyName\"                                                    desc=\"The family name of the contact.\" />" +
     "    <attr name=\"Other\"                   xs:type=\"string\"       readonly=\"true\"            other:internalname=\"other\"                                                         desc=\"Extra description for the contact.\" />" +
     "    <attr name=\"Title\"                   xs:type=\"string\"       readonly=\"true\"            other:internalname=\"title\"                                                         desc=\"Title of contact.\" />" +
     "    <attr name=\"EmailAddresses\"          xs:type=\"string\"       readonly=\"true\"            other:internalname=\"emailAddresses\"                                                desc=\"List of email addresses for the contact.\" />" +
     "    <attr name=\"PhoneNumbers\"            xs:type=\"string\"       readonly=\"true\"            other:internalname=\"phoneNumbers\"                                                  desc=\"List of email phone numbers for the contact.\" />" +
     "    " +
     "<attr name=\"Addresses\"               xs:type=\"string\"       readonly=\"true\"            other:internalname=\"addresses\"                                                     desc=\"List of addresses for the contact.\" />" +
     "    <attr name=\"TwitterHandle\"           xs:type=\"string\"       readonly=\"true\"            other:internalname=\"twitterHandle\"                                                 desc=\"Link to the contact's twitter profile.\" />" +
     "    <attr name=\"FacebookHandle\"          xs:type=\"string\"       readonly=\"true\"            other:internalname=\"facebookHandle\"                                                desc=\"Link to the contact's facebook profile.\" />" +
     "    <attr name=\"LinkedinHandle\"          xs:type=\"string\"       readonly=\"true\"            other:internalname=\"linkedinHandle\"                                                desc=\"Link to the contact's twitter profile.\" />" +
     "    <attr name=\"PhotoUrl\"                xs:type=\"string\"       readonly=\"true\"            other:internalname=\"photoUrl\"                                                      desc=\"URL to the profile picture of the contact.\" />" +
     "    <attr name=\"OrgLinksKey\"             xs:type=\"string\"       readonly=\"true\"            other:internalname=\"orgLinks/key\"                                                  desc=\"Organizations the contact is assocated with.\" />" +
     "    <attr name=\"LastEnrichmentTimestamp\" xs:type=\"datetime\"     readonly=\"true\"            other:internalname=\"lastEnrichmentTimestamp\"                                       desc=\"When the contact was last enriched.\" />" +
     "    <attr name=\"LastSavedUserKey\"        xs:type=\"string\"       readonly=\"true\"            other:internalname=\"lastSavedUserKey\"        references=\"Users.UserKey\"            desc=\"User who last saved the contact record.\" />" +
     "    <attr name=\"CreatorKey\"              xs:type=\"string\"       readonly=\"true\"            other:internalname=\"creatorKey\"           " +
     "   references=\"Users.UserKey\"            desc=\"Creator of the contact record.\" />" +
     "    <attr name=\"CreationDate\"            xs:type=\"datetime\"     readonly=\"true\"            other:internalname=\"creationDate\"                                                  desc=\"Creation date for the contact record.\" />" +
     "    <attr name=\"VersionTimestamp\"        xs:type=\"datetime\"     readonly=\"true\"            other:internalname=\"versionTimestamp\"                                              desc=\"Datetime associated with this version of the contact.\" />" +
     "    <attr name=\"LastSavedTimestamp\"      xs:type=\"datetime\"     readonly=\"true\"            other:internalname=\"lastSavedTimestamp\"                                            desc=\"When the contact record was last saved.\" />" +
     "  </rsb:info>" +
     "  <rsb:set attr=\"relativexPath\" value=\"/json\" />" +
     "  <rsb:script method=\"GET\" />" +
     "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
     "    <rsb:push item=\"out\"/>" +
     "  </rsb:call>" +
     "</rsb:script>"
    );
    // EmailFilters: EmailFilterKey is both the key and the mirrored column, and BoxKey is the only
    // filterable column. The call's output attribute is split into "o" and "ut\"". These
    // concatenate back to the same output="out" used by the other select scripts, which matches
    // the item the following push names.
    tables.put("EMAILFILTERS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"EmailFilters\" desc=\"Retrieves an array of email filters within a box.\" >" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"EmailFilterKey\"     xs:type=\"string\"    readonly=\"true\" key=\"true\" other:internalname=\"key\"                other:mirror=\"true\"              desc=\"Key of the email filter.\" />" +
      "    <attr name=\"CreatorKey\"         xs:type=\"string\"    readonly=\"true\"            other:internalname=\"creatorKey\"         references=\"Users.UserKey\"       desc=\"Key of the creator of the email filter.\" />" +
      "    <attr name=\"BoxKey\"             xs:type=\"string\"    readonly=\"true\"            other:internalname=\"boxKey\"             references=\"Boxes.BoxKey\" other:filterable=\"true\" desc=\"Box key.\" />" +
      "    <attr name=\"Type\"               xs:type=\"string\"    readonly=\"true\"            other:internalname=\"type\"                                                desc=\"Type of email filter.\" />" +
      "    <attr name=\"Value\"              xs:type=\"string\"    readonly=\"true\"            other:internalname=\"value\"                                               desc=\"Value of email filter.\" />" +
      "    <attr name=\"Domain\"             xs:type=\"string\"    readonly=\"true\"            other:internalname=\"domain\"                                              desc=\"The domain name.\" />" +
      "    <attr name=\"CreationTimestamp\"  xs:type=\"timestamp\" readonly=\"true\"            other:internalname=\"creationTimestamp\"                                   desc=\"When the email filter was created.\" />" +
      "    <attr name=\"LastSavedTimestamp\" xs:type=\"timestamp\" readonly=\"true\"            other:internalname=\"lastSavedTimestamp\"                                  desc=\"When the email filter was last saved.\" />" +
      "  </rsb:info>" +
      "  <rsb:set attr=\"relativexPath\" value=\"/json\" />" +
      "  <rsb:script method=\"GET\" />" +
      "  <rsb:call op=\"streakadoSelect\" output=\"o" +
      "ut\">" +
      "    <rsb:push item=\"out\"/>" +
      "  </rsb:call>" +
      "</rsb:script>"
    );
    // Files: FileKey reads the internal name "fileKey" rather than the "key" used by most scripts,
    // and it is filterable together with BoxKey. Size is declared xs:type string, not integer,
    // even though its description speaks of bytes. IsCurrentUserOwnerInDrive is the only boolean
    // column. The closing "    </rsb:info>" carries extra indentation, which has no effect on the
    // parsed XML.
    tables.put("FILES.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"Files\" desc=\"Retrieve Streak files from a specific box.\" >" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"FileKey\"                    xs:type=\"string\"       readonly=\"true\"  key=\"true\"  other:internalname=\"fileKey\"                    other:filterable=\"true\"           desc=\"Key of the file.\" />" +
      "    <attr name=\"FileType\"                   xs:type=\"string\"       readonly=\"true\"              other:internalname=\"fileType\"                                                     desc=\"Type will be either GMAIL_API or DRIVE. GMAIL_API means the information was scraped from email attachments in a box. DRIVE means the user added a drive file to the box directly.\" />" +
      "    <attr name=\"FileOwner\"                  xs:type=\"string\"       readonly=\"true\"              other:internalname=\"fileOwner\"                  references=\"Users.UserKey\"        desc=\"Each file comes from a particular email that was added to a box. This property is the key of the user that added the email to the box.\" />" +
      "    <attr name=\"BoxKey\"                     xs:type=\"string\"       readonly=\"true\"              other:internalname=\"boxKey\"                     references=\"Boxes.BoxKey\"  other:filterable=\"true\" desc=\"Key of the box.\" />" +
      "    <attr name=\"CreationTimestamp\"          xs:type=\"timestamp\"    readonly=\"true\"              other:internalname=\"creationTimestamp\"                                            desc=\"When the file was created.\" />" +
      "    <attr name=\"LastUpdatedTimestamp\"       xs:type=\"timestamp\"    readonly=\"true\"              other:internalname=\"lastUpdatedTimestamp\"                                         desc=\"When the file was last updated.\" />" +
      "    <attr name=\"Size\"                       xs:type=\"string\"       readonly=\"true\"              other:internalname=\"size\"                                                " +
      "         desc=\"The size of the file in bytes.\" />" +
      "    <attr name=\"MimeType\"                   xs:type=\"string\"       readonly=\"true\"              other:internalname=\"mimeType\"                                                     desc=\"The mime type of the file.\" />" +
      "    <attr name=\"FileName\"                   xs:type=\"string\"       readonly=\"true\"              other:internalname=\"fileName\"                                                     desc=\"The filename with the extension.\" />" +
      "    <attr name=\"MainFileName\"               xs:type=\"string\"       readonly=\"true\"              other:internalname=\"mainFileName\"                                                 desc=\"The filename without the extension.\" />" +
      "    <attr name=\"DriveUrl\"                   xs:type=\"string\"       readonly=\"true\"              other:internalname=\"driveUrl\"                                                     desc=\"Google drive URL of attachment.\" />" +
      "    <attr name=\"DriveFileId\"                xs:type=\"string\"       readonly=\"true\"              other:internalname=\"driveFileId\"                                                  desc=\"Google drive File Id of attachment.\" />" +
      "    <attr name=\"DriveIconUrl\"               xs:type=\"string\"       readonly=\"true\"              other:internalname=\"driveIconUrl\"                                                 desc=\"Google drive URL of Icon of attachment.\" />" +
      "    <attr name=\"DriveOwnerId\"               xs:type=\"string\"       readonly=\"true\"              other:internalname=\"driveOwnerId\"                                                 desc=\"Google drive Owner Id of attachment.\" />" +
      "    <attr name=\"DriveBoxKey\"                xs:type=\"string\"       readonly=\"true\"              other:internalname=\"driveBoxKey\"                                                  desc=\"Google drive Box key of attachment.\" />" +
      "    <attr name=\"IsCurrentUserOwnerInDrive\"  xs:type=\"boolean\"      readonly=\"true\"        " +
      "      other:internalname=\"isCurrentUserOwnerInDrive\"                                    desc=\"Whether the user is the owner of the file in google drive.\" />" +
      "    <attr name=\"LastSavedTimestamp\"         xs:type=\"timestamp\"    readonly=\"true\"              other:internalname=\"lastSavedTimestamp\"                                           desc=\"When the file was last saved.\" />" +
      "    </rsb:info>" +
      "  <rsb:set attr=\"relativexPath\" value=\"/json\" />" +
      "  <rsb:script method=\"GET\" />" +
      "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
      "    <rsb:push item=\"out\"/>" +
      "  </rsb:call>" +
      "</rsb:script>"
    );
    // Meetings is built in two statements. This put stores an incomplete fragment ending in "<attr
    // name", and the next put reads it back with tables.get and appends the rest. Between the two
    // statements the stored value is not well-formed XML. If this first put were removed or moved
    // after the second, tables.get would return null, and Java string concatenation would produce
    // a value starting with the text "null".
    tables.put("MEETINGS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"Meetings\" desc=\"Retrieve mettings for a specific box.\">" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"MeetingKey\"         xs:type=\"string\"       readonly=\"true\"  key=\"true\"  other:internalname=\"key\"                                                                      desc=\"Key of the meeting.\" />" +
      "    <attr name=\"MeetingType\"        xs:type=\"string\"       readonly=\"true\"              other:internalname=\"meetingType\"                                                              desc=\"The type of meeting. This is either CALL_LOG or MEETING_NOTES.\" />" +
      "    <attr name=\"BoxKey\"             xs:type=\"string\"       readonly=\"true\"              other:internalname=\"boxKey\"              references=\"Boxes.BoxKey\"   other:filterable=\"true\"  desc=\"Key of the box.\" />" +
      "    <attr name=\"PipelineKey\"        xs:type=\"string\"       readonly=\"true\"              other:internalname=\"pipelineKey\"         references=\"Pipelines.PipelineKey\"                   desc=\"Key of the pipeline.\" />" +
      "    <attr name=\"OrgKey\"             xs:type=\"string\"       readonly=\"true\"              other:internalname=\"orgKey\"                                                                   desc=\"It is a unique encrypted code that identifies the team that you are on.\" />" +
      "    <attr name=\"CreatorKey\"         xs:type=\"string\"       readonly=\"true\"              other:internalname=\"creatorKey\"          references=\"Users.UserKey\"                           desc=\"The key of the user who created the meeting. When creating from the API, this will be the userkey of the user whose API key is being used.\" />" +
      "    <attr name=\"CreationDate\"       xs:type=\"timestamp\"    readonly=\"true\"              other:internalname=\"creationDate\"                                                             desc=\"When the meeting was created.\" />" +
      "    <attr name");
    // Completes Meetings. Hashtable.put replaces the fragment under the same key, so the map still
    // holds exactly one MEETINGS.RSD entry. The appended text begins with "=\"StartTimestamp\"",
    // which closes the attr left open at the end of the fragment. relativexPath here is
    // "/json/results", as in Tasks, Teams and Webhooks. MeetingKey is the key, and BoxKey is the
    // only filterable column.
    tables.put("MEETINGS.RSD",
      tables.get("MEETINGS.RSD") +
      "=\"StartTimestamp\"     xs:type=\"timestamp\"    readonly=\"true\"              other:internalname=\"startTimestamp\"                                                           desc=\"When the meeting starts.\" />" +
      "    <attr name=\"Duration\"           xs:type=\"integer\"      readonly=\"true\"              other:internalname=\"duration\"                                                                 desc=\"The duration of the meeting in milliseconds.\" />" +
      "    <attr name=\"Notes\"              xs:type=\"string\"       readonly=\"true\"              other:internalname=\"notes\"                                                                    desc=\"The unicode content of the meeting note or call log.\" />" +
      "    <attr name=\"LastSavedTimestamp\" xs:type=\"timestamp\"    readonly=\"true\"              other:internalname=\"lastSavedTimestamp\"                                                       desc=\"When the meeting was last updated.\" />" +
      "    </rsb:info>" +
      "  <rsb:set attr=\"relativexPath\" value=\"/json/results\" />" +
      "  <rsb:script method=\"GET\" />" +
      "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
      "    <rsb:push item=\"out\"/>" +
      "  </rsb:call>" +
      "</rsb:script>"
    );
    // Newsfeeds: NewsfeedItemKey is the key and reads "newsfeedItemKey". The SpecificVariables
    // columns read internal names of the form "specificVariables/NAME". BoxKey and PipelineKey are
    // filterable. The last column, detailLevel, differs from the rest: it has a lower-case name,
    // no readonly, an other:filtername equal to its name, other:mirror, and a values list of ALL
    // and CONDENSED. Its description presents it as a request parameter. The many mid-attribute
    // splits in this entry fall in padding or inside words and rejoin exactly.
    tables.put("NEWSFEEDS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"Newsfeeds\" desc=\"This endpoint will give you historical changes for boxes and pipelines. It is limited to the 50 most recent events.\" >" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"NewsfeedItemKey\"                           xs:type=\"string\"      readonly=\"true\"   key=\"true\"    other:internalname=\"newsfeedItemKey\"                                                           desc=\"The news feed item key.\" />" +
      "    <attr name=\"NewsfeedEntryKey\"                          xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"newsfeedEntryKey\"                                                          desc=\"The news feed entry key.\" />" +
      "    <attr name=\"CreatorKey\"                                xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"creatorKey\"                            references=\"Users.UserKey\"          desc=\"The key of the user that created this newsfeed item.\" />" +
      "    <attr name=\"Timestamp\"                                 xs:type=\"timestamp\"   readonly=\"true\"                 other:internalname=\"timestamp\"                                                                 desc=\"When this event occurred.\" />" +
      "    <attr name=\"NewsfeedEntryScope\"                        xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"newsfeedEntryScope\"                                                        desc=\"What this event applies to - either a BOX or PIPELINE.\" />" +
      "    <attr name=\"NewsfeedEntryOperation\"                    xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"newsfeedEntryOperation\"                                                    desc=\"Whether this event refers to a CREATE, UPDATE, or DELETE.\" />" +
      "    <attr name=\"NewsfeedEntrySpecific\"                     xs:type=\"string\"      readonly=\"true\"     " +
      "            other:internalname=\"newsfeedEntrySpecific\"                                                     desc=\"What specifically happened to cause this event.\" />" +
      "    <attr name=\"SpecificVariablesAssignedTo\"               xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"specificVariables/ASSIGNED_TO\"                                             desc=\"Member assigned to the particular newsfeed.\" />" +
      "    <attr name=\"SpecificVariablesStoryAuthorDisplayName\"   xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"specificVariables/STORY_AUTHOR_DISPLAY_NAME\"                               desc=\"Display name of the story author.\" />" +
      "    <attr name=\"SpecificVariablesBoxName\"                  xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"specificVariables/BOX_NAME\"                                                desc=\"Name of the box.\" />" +
      "    <attr name=\"SpecificVariablesOldStageName\"             xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"specificVariables/OLD_STAGE_NAME\"                                          desc=\"Name of an old stage.\" />" +
      "    <attr name=\"SpecificVariablesLastStageChangeTimestamp\" xs:type=\"timestamp\"   readonly=\"true\"                 other:internalname=\"specificVariables/LAST_STAGE_CHANGE_TIMESTAMP\"                             desc=\"Last time the stage was chagned.\" />" +
      "    <attr name=\"SpecificVariablesStageName\"                xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"specificVariables/STAGE_NAME\"                                              desc=\"Name of the stage.\" />" +
      "    <attr name=\"SpecificVariablesStageKey\"                 xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"specificVariables/STAGE_KEY\"           references=\"Stages.StageKey\"        desc=\"Key of the stage.\" />" +
      "    <attr name=\"SpecificVariablesPipelineName\"      " +
      "       xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"specificVariables/PIPELINE_NAME\"                                           desc=\"Name of the pipeline.\" />" +
      "    <attr name=\"SpecificVariablesOldStageKey\"              xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"specificVariables/OLD_STAGE_KEY\"       references=\"Stages.StageKey\"        desc=\"Key of the old stage.\" />" +
      "    <attr name=\"BoxKey\"                                    xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"boxKey\"                                references=\"Boxes.BoxKey\"   other:filterable=\"true\"    desc=\"Key of the box.\" />" +
      "    <attr name=\"PipelineKey\"                               xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"pipelineKey\"                           references=\"Pipelines.PipelineKey\" other:filterable=\"true\"    desc=\"Key of the pipeline.\" />" +
      "    <attr name=\"Moved\"                                     xs:type=\"boolean\"     readonly=\"true\"                 other:internalname=\"moved\"                                                                     desc=\"Whether the news feed is moved or not.\" />" +
      "    <attr name=\"StoryTextGlobal\"                           xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"storyTextGlobal\"                                                           desc=\"Global story text used for the news feed.\" />" +
      "    <attr name=\"StoryTextPipeline\"                         xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"storyTextPipeline\"                                                         desc=\"Pipeline story text used for the news feed.\" />" +
      "    <attr name=\"StoryTextBox\"                              xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"storyTextBox\"                                                  " +
      "            desc=\"Box story text used for the news feed.\" />" +
      "    <attr name=\"UserText\"                                  xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"userText\"                                                                  desc=\"A user entered description.\" />" +
      "    <attr name=\"ExpandedUserText\"                          xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"expandedUserText\"                                                          desc=\"Details like full name and email id of the user.\" />" +
      "    <attr name=\"DetailText\"                                xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"detailText\"                                                                desc=\"A more detailed description.\" />" +
      "    <attr name=\"UserImageUrl\"                              xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"userImageUrl\"                                                              desc=\"URL of the user profile photo.\" />" +
      "    <attr name=\"CollapsedEntries\"                          xs:type=\"string\"      readonly=\"true\"                 other:internalname=\"collapsedEntries\"                                                          desc=\"List of collapsed entries.\" />" +
      "    <attr name=\"LastSavedTimestamp\"                        xs:type=\"timestamp\"   readonly=\"true\"                 other:internalname=\"lastSavedTimestamp\"                                                        desc=\"When the item was last saved.\" />" +
      "    <attr name=\"detailLevel\"                               xs:type=\"string\"      other:filtername=\"detailLevel\"  other:filterable=\"true\"   other:mirror=\"true\" values=\"ALL,CONDENSED\"                           desc=\"This is similar to the specifics parameter but uses a predetermined set of specifics to filter on. The possible values for this parameter are ALL or CONDEN" +
      "SED. The CONDENSED value limits the results to only certain important specific parameters determined by Streak.\" />" +
      "  </rsb:info>" +
      "  <rsb:set attr=\"relativexPath\" value=\"/json\" />" +
      "  <rsb:script method=\"GET\" />" +
      "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
      "    <rsb:push item=\"out\"/>" +
      "  </rsb:call>" +
      "</rsb:script>"
    );
    // Organizations is split over three puts. This first one ends mid-attribute at
    // other:internalname=, so the next statement's text must begin with the quoted value. The
    // three statements must stay in this order, because each one reads the value the previous one
    // stored. OrganizationKey is the key, is filterable and references
    // BoxesOrganizations.OrganizationKey; TeamKey references Teams.TeamKey.
    tables.put("ORGANIZATIONS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"Organizations\" desc=\"Retrieve organizations from Streak.\" >" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"OrganizationKey\"         xs:type=\"string\"         readonly=\"true\" key=\"true\" other:internalname=\"key\"                     references=\"BoxesOrganizations.OrganizationKey\" other:filterable=\"true\"           desc=\"Key of the organization.\" />" +
      "    <attr name=\"TeamKey\"                 xs:type=\"string\"         readonly=\"true\"            other:internalname=\"teamKey\"                 references=\"Teams.TeamKey\"                      desc=\"Key of the team.\" />" +
      "    <attr name=\"Name\"                    xs:type=\"string\"         readonly=\"true\"            other:internalname=\"name\"                                                                    desc=\"Full name of the organization.\" />" +
      "    <attr name=\"Other\"                   xs:type=\"string\"         readonly=\"true\"            other:internalname=\"other\"                                                                   desc=\"Extra information about the organization.\" />" +
      "    <attr name=\"Domains\"                 xs:type=\"string\"         readonly=\"true\"            other:internalname=\"domains\"                                                                 desc=\"List of domains.\" />" +
      "    <attr name=\"NormalizedDomains\"       xs:type=\"string\"         readonly=\"true\"            other:internalname=\"normalizedDomains\"                                                       desc=\"List of domains normalized.\" />" +
      "    <attr name=\"Industry\"                xs:type=\"string\"         readonly=\"true\"            other:internalname=\"industry\"                                                                desc=\"The industry of the organization.\" />" +
      "    <attr name=\"PhoneNumbers\"            xs:type=\"string\"         readonly=\"true\"            other:internalname=");
    // Second Organizations step. It reads the partial value, appends the phoneNumbers value and
    // the next run of columns, and stores the longer, still unfinished string back under the same
    // key. It ends at "readonly" inside the LastSavedUserKey attr, so the third step must supply
    // the "=\"true\"" that follows.
    tables.put("ORGANIZATIONS.RSD",
      tables.get("ORGANIZATIONS.RSD") +
      "\"phoneNumbers\"                                                            desc=\"List of phone numbers.\" />" +
      "    <attr name=\"Addresses\"               xs:type=\"string\"         readonly=\"true\"            other:internalname=\"addresses\"                                                               desc=\"List of addresses.\" />" +
      "    <attr name=\"EmployeeCount\"           xs:type=\"string\"         readonly=\"true\"            other:internalname=\"employeeCount\"                                                           desc=\"Number of employees.\" />" +
      "    <attr name=\"LogoURL\"                 xs:type=\"string\"         readonly=\"true\"            other:internalname=\"logoURL\"                                                                 desc=\"The logo URL.\" />" +
      "    <attr name=\"TwitterHandle\"           xs:type=\"string\"         readonly=\"true\"            other:internalname=\"twitterHandle\"                                                           desc=\"The Twitter URL.\" />" +
      "    <attr name=\"FacebookHandle\"          xs:type=\"string\"         readonly=\"true\"            other:internalname=\"facebookHandle\"                                                          desc=\"The Facebook URL.\" />" +
      "    <attr name=\"LinkedinHandle\"          xs:type=\"string\"         readonly=\"true\"            other:internalname=\"linkedinHandle\"                                                          desc=\"Linked-in Handle URL.\" />" +
      "    <attr name=\"LastEnrichmentTimestamp\" xs:type=\"timestamp\"      readonly=\"true\"            other:internalname=\"lastEnrichmentTimestamp\"                                                 desc=\"When the organizations was enriched.\" />" +
      "    <attr name=\"ContactLinks\"            xs:type=\"string\"         readonly=\"true\"            other:internalname=\"contactLinks\"                                                            desc=\"List of contact links.\" />" +
      "    <attr name=\"LastSavedUserKey\"        xs:type=\"string\"         readonly");
    // Final Organizations step. It closes the info block and appends the shared select tail with
    // relativexPath "/json"; only after this put is the entry a complete script. LastSavedUserKey,
    // whose attr straddles the second and third pieces, and CreatorKey both reference
    // Users.UserKey. VersionTimestamp and CreationDate are typed timestamp here, unlike the
    // datetime columns in Contacts.
    tables.put("ORGANIZATIONS.RSD",
     tables.get("ORGANIZATIONS.RSD") +
     "=\"true\"            other:internalname=\"lastSavedUserKey\"        references=\"Users.UserKey\"                      desc=\"Key of the user who last modified the organization.\" />" +
     "    <attr name=\"CreatorKey\"              xs:type=\"string\"         readonly=\"true\"            other:internalname=\"creatorKey\"              references=\"Users.UserKey\"                      desc=\"Key of the user who created the organization.\" />" +
     "    <attr name=\"CreationDate\"            xs:type=\"timestamp\"      readonly=\"true\"            other:internalname=\"creationDate\"                                                            desc=\"When the organization was created.\" />" +
     "    <attr name=\"VersionTimestamp\"        xs:type=\"timestamp\"      readonly=\"true\"            other:internalname=\"versionTimestamp\"                                                        desc=\"Version of the time stamp.\" />" +
     "    <attr name=\"LastSavedTimestamp\"      xs:type=\"timestamp\"      readonly=\"true\"            other:internalname=\"lastSavedTimestamp\"                                                      desc=\"When the organization was last saved.\" />" +
     "  </rsb:info>" +
     "  <rsb:set attr=\"relativexPath\" value=\"/json\" />" +
     "  <rsb:script method=\"GET\" />" +
     "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
     "    <rsb:push item=\"out\"/>" +
     "  </rsb:call>" +
     "</rsb:script>"
    );
    // Pipelines is built in three steps, like Organizations. This first fragment breaks inside an
    // attribute name, ending with "other:internalnam", so the next piece must start with "e=".
    // PipelineKey is the key and the only filterable column, and CreatorKey references
    // Users.UserKey. Four sharing flags are declared boolean: OrgWide, SharingRestrictedToOrg,
    // TeamWide and SharingRestrictedToTeam.
    tables.put("PIPELINES.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"Pipelines\" desc=\"Gets list of pipelines and also retrive a single pipeline\" >" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"PipelineKey\"              xs:type=\"string\"      readonly=\"true\" key=\"true\" other:internalname=\"key\"                        other:filterable=\"true\"          desc=\"Key of the pipeline.\" />" +
      "    <attr name=\"TeamKey\"                  xs:type=\"string\"      readonly=\"true\"            other:internalname=\"teamKey\"                    references=\"Teams.TeamKey\"       desc=\"Key of the team.\" />" +
      "    <attr name=\"CreatorKey\"               xs:type=\"string\"      readonly=\"true\"            other:internalname=\"creatorKey\"                 references=\"Users.UserKey\"       desc=\"The user key of the user that created the pipeline.\" />" +
      "    <attr name=\"Name\"                     xs:type=\"string\"      readonly=\"true\"            other:internalname=\"name\"                                                        desc=\"The name of this pipeline.\" />" +
      "    <attr name=\"OrgWide\"                  xs:type=\"boolean\"     readonly=\"true\"            other:internalname=\"orgWide\"                                                     desc=\"Whether the organization is wide.\" />" +
      "    <attr name=\"SharingRestrictedToOrg\"   xs:type=\"boolean\"     readonly=\"true\"            other:internalname=\"sharingRestrictedToOrg\"                                      desc=\"Whether the sharing is restricted to organization only or not.\" />" +
      "    <attr name=\"TeamWide\"                 xs:type=\"boolean\"     readonly=\"true\"            other:internalname=\"teamWide\"                                                    desc=\"Whether this pipeline is shared with all users in the organization (same domain in email address).\" />" +
      "    <attr name=\"SharingRestrictedToTeam\"  xs:type=\"boolean\"     readonly=\"true\"            other:internalnam");
    // Second Pipelines step. It finishes the SharingRestrictedToTeam attr and adds the stage,
    // timestamp and permission columns. It stops inside the internal name "crea", which the third
    // step completes as "tionSourceType". StageOrder, CustomPermissionSets and AclEntries are
    // declared string even though their descriptions speak of arrays.
    tables.put("PIPELINES.RSD",
     tables.get("PIPELINES.RSD") +
     "e=\"sharingRestrictedToTeam\"                                     desc=\"Whether sharing is restricted to your team only or not.\" />" +
     "    <attr name=\"StageOrder\"               xs:type=\"string\"      readonly=\"true\"            other:internalname=\"stageOrder\"                                                  desc=\"Editable array which allows you to reorder the stages. This modifies the order of the stages that appear in the web UI.\" />" +
     "    <attr name=\"StageColorTheme\"          xs:type=\"string\"      readonly=\"true\"            other:internalname=\"stageColorTheme\"                                             desc=\"Color theme of the stage.\" />" +
     "    <attr name=\"CreationTimestamp\"        xs:type=\"timestamp\"   readonly=\"true\"            other:internalname=\"creationTimestamp\"                                           desc=\"When the pipeline was created.\" />" +
     "    <attr name=\"LastUpdatedTimestamp\"     xs:type=\"timestamp\"   readonly=\"true\"            other:internalname=\"lastUpdatedTimestamp\"                                        desc=\"When the pipeline was last updated.\" />" +
     "    <attr name=\"CustomPermissionSets\"     xs:type=\"string\"      readonly=\"true\"            other:internalname=\"customPermissionSets\"                                        desc=\"Custom permission sets.\" />" +
     "    <attr name=\"DefaultPermissionSetName\" xs:type=\"string\"      readonly=\"true\"            other:internalname=\"defaultPermissionSetName\"                                    desc=\"Default permission set name.\" />" +
     "    <attr name=\"AclEntries\"               xs:type=\"string\"      readonly=\"true\"            other:internalname=\"aclEntries\"                                                  desc=\"An array of ACL objects (with properties: fullName, email, isOwner, image) which determines a list of users who have access to this pipeline.\" />" +
     "    <attr name=\"CreationSourceType\"       xs:type=\"string\"      readonly=\"true\"            other:internalname=\"crea");
    // Final Pipelines step. It adds BoxCountHint and BoxCount, both integer, and
    // LastSavedTimestamp, then the standard select tail with relativexPath "/json". Only after
    // this statement does PIPELINES.RSD hold a well-formed script, since both earlier values ended
    // mid-attribute.
    tables.put("PIPELINES.RSD",
     tables.get("PIPELINES.RSD") +
     "tionSourceType\"                                          desc=\"Source type used to create the pipeline.\" />" +
     "    <attr name=\"BoxCountHint\"             xs:type=\"integer\"     readonly=\"true\"            other:internalname=\"boxCountHint\"                                                desc=\"Box count hint.\" />" +
     "    <attr name=\"BoxCount\"                 xs:type=\"integer\"     readonly=\"true\"            other:internalname=\"boxCount\"                                                    desc=\"Number of boxes for this pipeline.\" />" +
     "    <attr name=\"LastSavedTimestamp\"       xs:type=\"timestamp\"   readonly=\"true\"            other:internalname=\"lastSavedTimestamp\"                                          desc=\"When the pipeline was last saved.\" />" +
     "  </rsb:info>" +
     "  <rsb:set attr=\"relativexPath\" value=\"/json\" />" +
     "  <rsb:script method=\"GET\" />" +
     "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
     "    <rsb:push item=\"out\"/>" +
     "  </rsb:call>" +
     "</rsb:script>"
    );
    // Snippets, first fragment. It ends at "<attr nam", and the following step supplies
    // "e=\"Subject\"". SnippetKey is the key and the only filterable column. UserKey references
    // Users.UserKey and PipelineKey references Pipelines.PipelineKey. PartOfPipeline is the only
    // boolean column.
    tables.put("SNIPPETS.RSD",
     "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
     "  <rsb:info title=\"Snippets\" desc=\"This call lets you get all the snippets for a user, also you can get a single snippet\" >" +
     "    <!-- You can modify the name, type, and column size here. -->" +
     "    <attr name=\"SnippetKey\"         xs:type=\"string\"       readonly=\"true\" key=\"true\" other:internalname=\"key\"                 other:filterable=\"true\"              desc=\"Key of the snippet.\" />" +
     "    <attr name=\"UserKey\"            xs:type=\"string\"       readonly=\"true\"            other:internalname=\"userKey\"             references=\"Users.UserKey\"           desc=\"The key of the user that created the snippet.\" />" +
     "    <attr name=\"CreationDate\"       xs:type=\"timestamp\"    readonly=\"true\"            other:internalname=\"creationDate\"                                             desc=\"The date and time the snippet was created.\" />" +
     "    <attr name=\"PipelineKey\"        xs:type=\"string\"       readonly=\"true\"            other:internalname=\"pipelineKey\"         references=\"Pipelines.PipelineKey\"   desc=\"Key of the pipeline.\" />" +
     "    <attr name=\"PartOfPipeline\"     xs:type=\"boolean\"      readonly=\"true\"            other:internalname=\"partOfPipeline\"                                           desc=\"Whether this snippet is part of a pipeline or not.\" />" +
     "    <attr name=\"SnippetText\"        xs:type=\"string\"       readonly=\"true\"            other:internalname=\"snippetText\"                                              desc=\"The text of the snippet.\" />" +
     "    <attr name=\"SnippetName\"        xs:type=\"string\"       readonly=\"true\"            other:internalname=\"snippetName\"                                              desc=\"The name of the snippet.\" />" +
     "    <attr name=\"SnippetKeyShortcut\" xs:type=\"string\"       readonly=\"true\"            other:internalname=\"snippetKeyShortcut\"                                       desc=\"Shortcut of the snippet key.\" />" +
     "    <attr nam");
    // Completes Snippets by appending Subject, SnippetType and LastSavedTimestamp and the select
    // tail with relativexPath "/json". put replaces the fragment, so SNIPPETS.RSD still maps to a
    // single value, now complete.
    tables.put("SNIPPETS.RSD",
     tables.get("SNIPPETS.RSD") +
     "e=\"Subject\"            xs:type=\"string\"       readonly=\"true\"            other:internalname=\"subject\"                                                  desc=\"Subject of the snippets.\" />" +
     "    <attr name=\"SnippetType\"        xs:type=\"string\"       readonly=\"true\"            other:internalname=\"snippetType\"                                              desc=\"The type of the snippet, can be TEXT or HTML.\" />" +
     "    <attr name=\"LastSavedTimestamp\" xs:type=\"timestamp\"    readonly=\"true\"            other:internalname=\"lastSavedTimestamp\"                                       desc=\"When the snippet was last saved.\" />" +
     "  </rsb:info>" +
     "  <rsb:set attr=\"relativexPath\" value=\"/json\" />" +
     "  <rsb:script method=\"GET\" />" +
     "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
     "    <rsb:push item=\"out\"/>" +
     "  </rsb:call>" +
     "</rsb:script>"
    );
    tables.put("STAGES.RSD",
     "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
     "  <rsb:info title=\"Stages\" desc=\"This call gives you a specific stage defined in a pipeline.\" >" +
     "    <!-- You can modify the name, type, and column size here. -->" +
     "    <attr name=\"StageKey\"         xs:type=\"string\"      readonly=\"true\" key=\"true\" other:internalname=\"key\"  other:mirror=\"true\"                 other:filterable=\"true\" desc=\"Key of the stage.\" />" +
     "    <attr name=\"PipelineKey\"      xs:type=\"string\"      readonly=\"true\"            other:mirror=\"true\"       references=\"Pipelines.PipelineKey\"  other:filterable=\"true\" desc=\"The key of the pipeline.\" />" +
     "    <attr name=\"Name\"             xs:type=\"string\"      readonly=\"true\"            other:internalname=\"name\"                                                             desc=\"Name of the stage.\" />" +
     "    <attr name=\"ForegroundColor\"  xs:type=\"string\"      readonly=\"true\"            other:internalname=\"color/foregroundColor\"                                            desc=\"Foreground color of the stage.\" />" +
     "    <attr name=\"BackgroundColor\"  xs:type=\"string\"      readonly=\"true\"            other:internalname=\"color/backgroundColor\"                                            desc=\"Background color of the stage.\" />" +
     "    <attr name=\"BoxCount\"         xs:type=\"integer\"     readonly=\"true\"            other:internalname=\"boxCount\"                                                         desc=\"Number of boxes this stage is applied to.\" />" +
     "    <attr name=\"IsColorFromTheme\" xs:type=\"boolean\"     readonly=\"true\"            other:internalname=\"isColorFromTheme\"                                                 desc=\"Whether the color is from a theme.\" />" +
     "  </rsb:info>" +
     "  <rsb:set attr=\"relativexPath\" value=\"/json/*/\" />" +
     "  <rsb:set attr=\"relativexPathSingle\" value=\"/json\" />" +
     "  <rsb:script method=\"GET\" />" +
     "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
     "    <rsb:push item=\"out\"/>" +
     "  </rsb:cal" +
     "l>" +
     "</rsb:script>"
    );
    // Sys_Connect is a single-literal script with no columns. Its info element uses a description
    // attribute instead of desc. It calls streakadoTestConnection with out="toout" and pushes
    // "toout", the same out/push pairing that AddContactToBox uses, rather than the output
    // attribute of the select scripts.
    tables.put("SYS_CONNECT.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\"></rsb:info><rsb:call op=\"streakadoTestConnection\" out=\"toout\"><rsb:push item=\"toout\"/></rsb:call></rsb:script>"
    );
    // Sys_Indexes declares result columns without other:internalname, and most have no xs:type;
    // only IsUnique and IsPrimary are typed boolean. It takes a TableName input. Instead of a call
    // block, it pushes the result of op coreListIndexes directly. The "    " literal only adds
    // whitespace inside the info block.
    tables.put("SYS_INDEXES.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">" +
      "    <attr name=\"IndexName\"                    desc=\"The name of the index.\" />" +
      "    <attr name=\"ColumnName\"                   desc=\"The name of the column.\" />" +
      "    <attr name=\"CatalogName\"                  desc=\"The name of the catalog.\" />" +
      "    <attr name=\"SchemaName\"                   desc=\"The name of the schema.\" />" +
      "    <attr name=\"TableName\"                    desc=\"The name of the table.\" />" +
      "    <attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>" +
      "    <attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />" +
      "    <attr name=\"Type\"                         desc=\"The type of the column.\" />" +
      "    <attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />" +
      "    " +
      "    <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />" +
      "  </rsb:info>" +
      "  <rsb:push op=\"coreListIndexes\" />" +
      "</rsb:script>"
    );
    // Tasks is built in two steps. This fragment ends at "xs:type" inside the SortOrder attr, so
    // the continuation starts with "=\"string\"". TaskKey is the key and filterable, and BoxKey is
    // also filterable and references Boxes.BoxKey. CreationDate, LastStatusChangeDate and DueDate
    // are timestamps.
    tables.put("TASKS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"Tasks\" desc=\"Retrieves tasks from Streak.\" >" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"TaskKey\"                  xs:type=\"string\"       readonly=\"true\"  key=\"true\"  other:internalname=\"key\"                                                          other:filterable=\"true\"   desc=\"Key of the task.\"/>" +
      "    <attr name=\"BoxKey\"                   xs:type=\"string\"       readonly=\"true\"              other:internalname=\"boxKey\"                    references=\"Boxes.BoxKey\"   other:filterable=\"true\"   desc=\"The box the task is in.\" />" +
      "    <attr name=\"PipelineKey\"              xs:type=\"string\"       readonly=\"true\"              other:internalname=\"pipelineKey\"               references=\"Pipelines.PipelineKey\"                           desc=\"The pipeline the task is in.\" />" +
      "    <attr name=\"CreatorKey\"               xs:type=\"string\"       readonly=\"true\"              other:internalname=\"creatorKey\"                references=\"Users.UserKey\"                                   desc=\"The user who created the task.\" />" +
      "    <attr name=\"CreationDate\"             xs:type=\"timestamp\"    readonly=\"true\"              other:internalname=\"creationDate\"                                                                           desc=\"When the task was created.\" />" +
      "    <attr name=\"LastStatusChangeDate\"     xs:type=\"timestamp\"    readonly=\"true\"              other:internalname=\"lastStatusChangeDate\"                                                                   desc=\"When the status last changed.\" />" +
      "    <attr name=\"DueDate\"                  xs:type=\"timestamp\"    readonly=\"true\"              other:internalname=\"dueDate\"                                                                                desc=\"When the task is due and a reminder is sent.\" />" +
      "    <attr name=\"SortOrder\"                xs:type");
    // Completes Tasks. It appends the remaining columns, then sets relativexPath to
    // "/json/results" and relativexPathSingle to "/json", the same pair Teams uses. The output
    // attribute is split into "ou" and "t\"", which rejoin to output="out". Status and
    // ReminderStatus are string columns whose descriptions list their expected values.
    tables.put("TASKS.RSD",
      tables.get("TASKS.RSD") +
      "=\"string\"       readonly=\"true\"              other:internalname=\"sortOrder\"                                                                              desc=\"Sort order of the task.\" />" +
      "    <attr name=\"Text\"                     xs:type=\"string\"       readonly=\"true\"              other:internalname=\"text\"                                                                                   desc=\"The text of a task.\" />" +
      "    <attr name=\"Status\"                   xs:type=\"string\"       readonly=\"true\"              other:internalname=\"status\"                                                                                 desc=\"Whether the task is DONE or NOT_DONE.\" />" +
      "    <attr name=\"ReminderStatus\"           xs:type=\"string\"       readonly=\"true\"              other:internalname=\"reminderStatus\"                                                                         desc=\"Gets the status of the reminder if this task has to be done. Can be: NONE, SCHEDULED, REMINDED or ERROR_ON_REMINDER.\" />" +
      "    <attr name=\"AssignedToSharingEntries\" xs:type=\"string\"       readonly=\"true\"              other:internalname=\"assignedToSharingEntries\"                                                               desc=\"Who the task is assigned to.\" />" +
      "    <attr name=\"CreatorSharingEntry\"      xs:type=\"string\"       readonly=\"true\"              other:internalname=\"creatorSharingEntry\"                                                                    desc=\"User who created the sharing entries.\" />" +
      "    <attr name=\"LastSavedTimestamp\"       xs:type=\"timestamp\"    readonly=\"true\"              other:internalname=\"lastSavedTimestamp\"                                                                     desc=\"When the task was last saved.\" />" +
      "  </rsb:info>" +
      "  <rsb:set attr=\"relativexPath\" value=\"/json/results\" />" +
      "  <rsb:set attr=\"relativexPathSingle\" value=\"/json\" />" +
      "  <rsb:script method=\"GET\" />" +
      "  <rsb:call op=\"streakadoSelect\" output=\"ou" +
      "t\">" +
      "    <rsb:push item=\"out\"/>" +
      "  </rsb:call>" +
      "</rsb:script>"
    );
    // TeamMembers is the only script here that marks two columns key="true": TeamKey and UserKey.
    // TeamKey has no other:internalname, is filterable and mirrored, and references Teams.TeamKey;
    // UserKey references Users.UserKey. It sets relativexPathSingle "/json/members" and
    // relativexPath "/json/results/members", the only paths here that end in "members". The
    // literal split inside the Email attr falls in padding whitespace.
    tables.put("TEAMMEMBERS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"TeamMembers\" desc=\"Retrieve members of teams. Users can be on 0 or more teams.\" >" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"TeamKey\"       xs:type=\"string\"         readonly=\"true\" key=\"true\" other:filterable=\"true\"             references=\"Teams.TeamKey\"                 other:mirror=\"true\" desc=\"Key of the team.\" />" +
      "    <attr name=\"UserKey\"       xs:type=\"string\"         readonly=\"true\" key=\"true\" other:internalname=\"userKey\"        references=\"Users.UserKey\"                 desc=\"Key of the user on the team.\" />" +
      "    <attr name=\"DisplayName\"   xs:type=\"string\"         readonly=\"true\"            other:internalname=\"displayName\"                                               desc=\"Display name of the team member.\" />" +
      "    <attr name=\"FullName\"      xs:type=\"string\"         readonly=\"true\"            other:internalname=\"fullName\"                                                  desc=\"Full name of the team member.\" />" +
      "    <attr name=\"Role\"          xs:type=\"string\"         readonly=\"true\"            other:internalname=\"role\"                                                      desc=\"Role of the team member.\" />" +
      "    <attr name=\"InviteDate\"    xs:type=\"timestamp\"      readonly=\"true\"            other:internalname=\"inviteDate\"                                                desc=\"When the member was invited.\" />" +
      "    <attr name=\"InviteStatus\"  xs:type=\"string\"         readonly=\"true\"            other:internalname=\"inviteStatus\"                                              desc=\"Status of the invitation.\" />" +
      "    <attr name=\"OrgKey\"        xs:type=\"string\"         readonly=\"true\"            other:internalname=\"orgKey\"                                                    desc=\"It is a unique encrypted code that identifies the team that you are on.\" />" +
      "    <attr name=\"Email\"     " +
      "    xs:type=\"string\"         readonly=\"true\"            other:internalname=\"email\"                                                     desc=\"Email address for the team member.\" />" +
      "    <attr name=\"Image\"         xs:type=\"string\"         readonly=\"true\"            other:internalname=\"image\"                                                     desc=\"Url to an image of the member.\" />" +
      "  </rsb:info>" +
      "  <rsb:set attr=\"relativexPathSingle\" value=\"/json/members\" />" +
      "  <rsb:set attr=\"relativexPath\" value=\"/json/results/members\" />" +
      "  <rsb:script method=\"GET\" />" +
      "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
      "    <rsb:push item=\"out\"/>" +
      "  </rsb:call>" +
      "</rsb:script>"
    );
    // Teams: TeamKey is the key and the only filterable column. Creator is a plain string with no
    // references attribute, unlike the CreatorKey columns elsewhere that reference Users.UserKey.
    // The relativexPathSingle set element is split into "<rsb:set a" and "ttr=", which rejoin to a
    // normal attribute. PlanInstanceKey and PlanInstance are both plain strings.
    tables.put("TEAMS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"Teams\" desc=\"Retrieve teams from Streak. Users can be on 0 or more teams.\" >" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"TeamKey\"                 xs:type=\"string\"         readonly=\"true\" key=\"true\" other:internalname=\"key\"                     other:filterable=\"true\"  desc=\"Key of the team.\" />" +
      "    <attr name=\"Name\"                    xs:type=\"string\"         readonly=\"true\"            other:internalname=\"name\"                                             desc=\"Name of the team.\" />" +
      "    <attr name=\"CreationDate\"            xs:type=\"timestamp\"      readonly=\"true\"            other:internalname=\"creationDate\"                                     desc=\"When the team was created.\" />" +
      "    <attr name=\"Creator\"                 xs:type=\"string\"         readonly=\"true\"            other:internalname=\"creator\"                                          desc=\"The creator of the team.\" />" +
      "    <attr name=\"PlanInstanceKey\"         xs:type=\"string\"         readonly=\"true\"            other:internalname=\"planInstanceKey\"                                  desc=\"Key of the instance plan.\" />" +
      "    <attr name=\"PlanInstance\"            xs:type=\"string\"         readonly=\"true\"            other:internalname=\"planInstance\"                                     desc=\"Name of the instance plan.\" />" +
      "    <attr name=\"SharingRestrictedToTeam\" xs:type=\"boolean\"        readonly=\"true\"            other:internalname=\"sharingRestrictedToTeam\"                          desc=\"Whether sharing is restricted to this team or not.\" />" +
      "    <attr name=\"LastSavedTimestamp\"      xs:type=\"timestamp\"      readonly=\"true\"            other:internalname=\"lastSavedTimestamp\"                               desc=\"When the team record was last saved.\" />" +
      "  </rsb:info>" +
      "  <rsb:set attr=\"relativexPath\" value=\"/json/results\" />" +
      "  <rsb:set a" +
      "ttr=\"relativexPathSingle\" value=\"/json\" />" +
      "  <rsb:script method=\"GET\" />" +
      "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
      "    <rsb:push item=\"out\"/>" +
      "  </rsb:call>" +
      "</rsb:script>"
    );
    // Threads: ThreadKey is the key and filterable, and BoxKey is filterable and references
    // Boxes.BoxKey. Two literal splits fall inside markup: one splits "<attr" into "<a" and "ttr",
    // the other splits the internal name into "threadGmail" and "Id". Both rejoin exactly.
    // NumberOfEmails is the only integer column, and Names and EmailAddresses carry the same
    // description text.
    tables.put("THREADS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"Threads\" desc=\"Retrieve threads from Streak.\" >" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"ThreadKey\"                     xs:type=\"string\"       readonly=\"true\" key=\"true\" other:internalname=\"key\"                                                               other:filterable=\"true\" desc=\"Key of the thread.\" />" +
      "    <attr name=\"BoxKey\"                        xs:type=\"string\"       readonly=\"true\"            other:internalname=\"boxKey\"                         references=\"Boxes.BoxKey\"   other:filterable=\"true\" desc=\"Key of the box the thread is in.\" />" +
      "    <attr name=\"CreatorKey\"                    xs:type=\"string\"       readonly=\"true\"            other:internalname=\"creatorKey\"                     references=\"Users.UserKey\"                                 desc=\"Creator of the thread.\" />" +
      "    <attr name=\"PipelineKey\"                   xs:type=\"string\"       readonly=\"true\"            other:internalname=\"pipelineKey\"                    references=\"Pipelines.PipelineKey\"                         desc=\"Pipeline the thread is in.\" />" +
      "    <attr name=\"CreationTimestamp\"             xs:type=\"timestamp\"    readonly=\"true\"            other:internalname=\"creationTimestamp\"                                                                         desc=\"When the thread was created.\" />" +
      "    <attr name=\"LastUpdatedTimestamp\"          xs:type=\"timestamp\"    readonly=\"true\"            other:internalname=\"lastUpdatedTimestamp\"                                                                      desc=\"When the thread was updated.\" />" +
      "    <attr name=\"LastEmailTimestamp\"            xs:type=\"timestamp\"    readonly=\"true\"            other:internalname=\"lastEmailTimestamp\"                                                                        desc=\"Datetime of the last email in the thread.\" />" +
      "    <a" +
      "ttr name=\"LastEmailFrom\"                 xs:type=\"string\"       readonly=\"true\"            other:internalname=\"lastEmailFrom\"                                                                             desc=\"Email address of last email.\" />" +
      "    <attr name=\"NumberOfEmails\"                xs:type=\"integer\"      readonly=\"true\"            other:internalname=\"numberOfEmails\"                                                                            desc=\"List of number of emails.\" />" +
      "    <attr name=\"SenderEmailSendTimestampPairs\" xs:type=\"string\"       readonly=\"true\"            other:internalname=\"senderEmailSendTimestampPairs\"                                                             desc=\"Whether the sender email can send timestamp pairs or not.\" />" +
      "    <attr name=\"MessageSentTimestamps\"         xs:type=\"string\"       readonly=\"true\"            other:internalname=\"messageSentTimestamps\"                                                                     desc=\"When the message was sent.\" />" +
      "    <attr name=\"Subject\"                       xs:type=\"string\"       readonly=\"true\"            other:internalname=\"subject\"                                                                                   desc=\"The subject of the first email in the thread.\" />" +
      "    <attr name=\"Names\"                         xs:type=\"string\"       readonly=\"true\"            other:internalname=\"names\"                                                                                     desc=\"The senders and recipients on the gmail thread.\" />" +
      "    <attr name=\"EmailAddresses\"                xs:type=\"string\"       readonly=\"true\"            other:internalname=\"emailAddresses\"                                                                            desc=\"The senders and recipients on the gmail thread.\" />" +
      "    <attr name=\"ThreadGmailId\"                 xs:type=\"string\"       readonly=\"true\"            other:internalname=\"threadGmail" +
      "Id\"                                                                             desc=\"Gmail's key for the thread.\" />" +
      "    <attr name=\"FileKeys\"                      xs:type=\"string\"       readonly=\"true\"            other:internalname=\"fileKeys\"                                                                                  desc=\"List of file keys, such as attachments in the thread.\" />" +
      "    <attr name=\"GmailThreadKey\"                xs:type=\"string\"       readonly=\"true\"            other:internalname=\"gmailThreadKey\"                                                                            desc=\"Key of Gmail thread.\" />" +
      "    <attr name=\"LastSavedTimestamp\"            xs:type=\"timestamp\"    readonly=\"true\"            other:internalname=\"lastSavedTimestamp\"                                                                        desc=\"When the thread was saved last.\" />" +
      "  </rsb:info>" +
      "  <rsb:set attr=\"relativexPath\" value=\"/json\" />" +
      "  <rsb:script method=\"GET\" />" +
      "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
      "    <rsb:push item=\"out\"/>" +
      "  </rsb:call>" +
      "</rsb:script>"
    );
    // Users: UserKey reads "userKey", is the key, is mirrored and filterable, and is the column
    // named by every references="Users.UserKey" in the other scripts. IsOauthComplete,
    // OnTrialWithoutCreditCard, CanceledTrial and WantsTaskDigestEmail are the boolean columns,
    // and LastTrialLength is the only integer. Splits land in padding, between "<attr" and "
    // name", and between "re" and "adonly"; each rejoins to valid markup.
    tables.put("USERS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"Users\" desc=\"Retrieve users details.\" >" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"UserKey\"                  xs:type=\"string\"      readonly=\"true\"  key=\"true\"  other:internalname=\"userKey\"       other:mirror=\"true\"  other:filterable=\"true\"          desc=\"Key of a user.\" />" +
      "    <attr name=\"Email\"                    xs:type=\"string\"      readonly=\"true\"              other:internalname=\"email\"                                                               desc=\"The email address of the the user.\" />" +
      "    <attr name=\"OrgKey\"                   xs:type=\"string\"      readonly=\"true\"              other:internalname=\"orgKey\"                                                              desc=\"It is a unique encrypted code that identifies the team that you are on.\" />" +
      "    <attr name=\"CreationTimestamp\"        xs:type=\"timestamp\"   readonly=\"true\"              other:internalname=\"creationTimestamp\"                                                   desc=\"When the user was created.\" />" +
      "    <attr name=\"LastUpdatedTimestamp\"     xs:type=\"timestamp\"   readonly=\"true\"              other:internalname=\"lastUpdatedTimestamp\"                                                desc=\"When the user was last updated.\" />" +
      "    <attr name=\"LastSeenTimestamp\"        xs:type=\"timestamp\"   readonly=\"true\"              other:internalname=\"lastSeenTimestamp\"                                                   desc=\"When the user last logged into Streak.\" />" +
      "    <attr name=\"TimezoneId\"               xs:type=\"string\"      readonly=\"true\"              other:internalname=\"timezoneId\"                                                          desc=\"Id of current time zone.\" />" +
      "    <attr name=\"UsedPlatforms\"            xs:type=\"string\"      readonly=\"true\"              other:internalname=\"usedPlatforms\"                 " +
      "                                      desc=\"List of platforms that are being used.\" />" +
      "    <attr name=\"GoogleProfileId\"          xs:type=\"string\"      readonly=\"true\"              other:internalname=\"googleProfileId\"                                                     desc=\"ID of the user's google profile.\" />" +
      "    <attr name=\"GoogleProfilePhotoUrl\"    xs:type=\"string\"      readonly=\"true\"              other:internalname=\"googleProfilePhotoUrl\"                                               desc=\"Profile Photo URL on the user's google profile.\" />" +
      "    <attr name=\"GoogleProfileLink\"        xs:type=\"string\"      readonly=\"true\"              other:internalname=\"googleProfileLink\"                                                   desc=\"Link to the user's google profile.\" />" +
      "    <attr name=\"GoogleProfileFullName\"    xs:type=\"string\"      readonly=\"true\"              other:internalname=\"googleProfileFullName\"                                               desc=\"Full Name on the user's google profile.\" />" +
      "    <attr name=\"GoogleProfileFirstName\"   xs:type=\"string\"      readonly=\"true\"              other:internalname=\"googleProfileFirstName\"                                              desc=\"First Name on the user's google profile.\" />" +
      "    <attr name=\"GoogleProfileLastName\"    xs:type=\"string\"      readonly=\"true\"              other:internalname=\"googleProfileLastName\"                                               desc=\"Last Name on the user's google profile.\" />" +
      "    <attr name=\"GoogleProfileGender\"      xs:type=\"string\"      readonly=\"true\"              other:internalname=\"googleProfileGender\"                                         desc=\"Gender on the user's google profile.\" />" +
      "    <attr name=\"GoogleProfileLocale\"      xs:type=\"string\"      readonly=\"true\"              other:internalname=\"googleProfileLocale\"                                         desc=\"Locale on the user's google profile.\" />" +
      "    <attr" +
      " name=\"GoogleAnalyticsClientId\"  xs:type=\"string\"      readonly=\"true\"              other:internalname=\"googleAnalyticsClientId\"                                     desc=\"Analytics Client Id on the user's google profile.\" />" +
      "    <attr name=\"IsOauthComplete\"          xs:type=\"boolean\"     readonly=\"true\"              other:internalname=\"isOauthComplete\"                                             desc=\"Whether the user has completed the OAuth process. Useful to determine whether they can successfully share emails.\" />" +
      "    <attr name=\"DisplayName\"              xs:type=\"string\"      readonly=\"true\"              other:internalname=\"displayName\"                                                 desc=\"A display friendly name, usually the users full name if it exists in their profile.\" />" +
      "    <attr name=\"Experiments\"              xs:type=\"string\"      readonly=\"true\"              other:internalname=\"experiments\"                                                 desc=\"List of experiments.\" />" +
      "    <attr name=\"TourId\"                   xs:type=\"string\"      readonly=\"true\"              other:internalname=\"tourId\"                                                      desc=\"The tour id.\" />" +
      "    <attr name=\"UserSettingsKey\"          xs:type=\"string\"      readonly=\"true\"              other:internalname=\"userSettingsKey\"                                             desc=\"Key to the user's settings information.\" />" +
      "    <attr name=\"LastTrialLength\"          xs:type=\"integer\"     readonly=\"true\"              other:internalname=\"lastTrialLength\"                                             desc=\"Length of a last trial.\" />" +
      "    <attr name=\"OnTrialWithoutCreditCard\" xs:type=\"boolean\"     readonly=\"true\"              other:internalname=\"onTrialWithoutCreditCard\"                                    desc=\"Whether the trial is without credit card or not.\" />" +
      "    <attr name=\"CanceledTrial\"            xs:type=\"boolean\"     re" +
      "adonly=\"true\"              other:internalname=\"canceledTrial\"                                               desc=\"Whether the trial is cancelled or not.\" />" +
      "    <attr name=\"FirstOauthTimestamp\"      xs:type=\"timestamp\"   readonly=\"true\"              other:internalname=\"firstOauthTimestamp\"                                         desc=\"When the first OAuth connection was done.\" />" +
      "    <attr name=\"WantsTaskDigestEmail\"     xs:type=\"boolean\"     readonly=\"true\"              other:internalname=\"wantsTaskDigestEmail\"                                        desc=\"Whether task digest email is required or not.\" />" +
      "    <attr name=\"LastSavedTimestamp\"       xs:type=\"timestamp\"   readonly=\"true\"              other:internalname=\"lastSavedTimestamp\"                                          desc=\"When the user was last saved.\" />" +
      "  </rsb:info>" +
      "  <rsb:set attr=\"relativexPath\" value=\"/json\" />" +
      "  <rsb:script method=\"GET\" />" +
      "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
      "    <rsb:push item=\"out\"/>" +
      "  </rsb:call>" +
      "</rsb:script>"
    );
    // Webhooks, first fragment. It ends at "other:filterable=" inside the TeamKey attr, and the
    // next statement supplies the quoted "true". An XML comment in the info block labels TeamKey
    // as a mandatory parameter. TeamKey is also the only column here without readonly and without
    // other:internalname. WebhookKey and PipelineKey are filterable as well.
    tables.put("WEBHOOKS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"Webhooks\" desc=\"Retrieves webhoods from Streak.\" >" +
      "    <!-- You can modify the name, type, and column size here. -->" +
      "    <attr name=\"WebhookKey\"         xs:type=\"string\"    readonly=\"true\"  key=\"true\"  other:internalname=\"key\"                 other:filterable=\"true\"                                    desc=\"Key of the webhook.\" />" +
      "    <attr name=\"PipelineKey\"        xs:type=\"string\"    readonly=\"true\"              other:internalname=\"pipelineKey\"         other:filterable=\"true\" references=\"Pipelines.PipelineKey\" desc=\"Key of the pipeline the webhook is in.\" />" +
      "    <attr name=\"CreationDate\"       xs:type=\"timestamp\" readonly=\"true\"              other:internalname=\"creationDate\"                                                                   desc=\"Creation date of webhook.\" />" +
      "    <attr name=\"Event\"              xs:type=\"string\"    readonly=\"true\"              other:internalname=\"event\"                                                                          desc=\"The type of webhook event.\" />" +
      "    <attr name=\"LastSavedTimestamp\" xs:type=\"timestamp\" readonly=\"true\"              other:internalname=\"lastSavedTimestamp\"                                                             desc=\"When the webhook was last saved.\" />" +
      "    <attr name=\"TargetUrl\"          xs:type=\"string\"    readonly=\"true\"              other:internalname=\"targetUrl\"                                                                      desc=\"URL to POST the updated object to.\" />" +
      "    <attr name=\"UserKey\"            xs:type=\"string\"    readonly=\"true\"              other:internalname=\"userKey\"                                     references=\"Users.UserKey\"         desc=\"User key assoicated with this webhook.\" />" +
      "      " +
      "<!-- Mandatory Parameters -->" +
      "    <attr name=\"TeamKey\"            xs:type=\"string\"                                 other:filterable=");
    // Completes Webhooks with TeamKey's filterable value and its reference to Teams.TeamKey, then
    // a select tail whose relativexPath is "/json/results". The WEBHOOKS.RSD value is well-formed
    // only after this put.
    tables.put("WEBHOOKS.RSD",
     tables.get("WEBHOOKS.RSD") +
     "\"true\"                                          references=\"Teams.TeamKey\"         desc=\"Team key associated with this webhook.\" />" +
     "  </rsb:info>" +
     "  <rsb:set attr=\"relativexPath\" value=\"/json/results\" />" +
     "  <rsb:script method=\"GET\" />" +
     "  <rsb:call op=\"streakadoSelect\" output=\"out\">" +
     "    <rsb:push item=\"out\"/>" +
     "  </rsb:call>" +
     "</rsb:script>"
    );
    // AddContactToBox is the only ".RSB" entry here that calls a streakado operation. Unlike the
    // ".RSD" scripts, it declares input elements and a single output, Status. The required input
    // key names the box. ContactKey, IsStarred and ContactAggregate each carry
    // other:parentElement="ContactAggregate". The script sets operationName to "AddContactToBox",
    // calls streakadoExecuteOperation and pushes "toout". The "\t" escape puts a tab into the
    // ContactAggregate input, as whitespace between attributes.
    tables.put("ADDCONTACTTOBOX.RSB",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\" >" +
      "  <rsb:info title=\"AddContactToBox\"   description=\"Allows adding a contact to a box.\">" +
      "    <input name=\"key\"                   xs:type=\"string\"    required=\"true\"     description=\"Key of the Box.\"/>" +
      "    <input name=\"ContactKey\"            other:parentElement=\"ContactAggregate\"    xs:type=\"string\"    description=\"Key of the contact to add.\"/>" +
      "    <input name=\"IsStarred\"             other:parentElement=\"ContactAggregate\"    xs:type=\"string\"    description=\"Indicates if the contact should be starred or not.\"/>" +
      "    <input name=\"ContactAggregate\" " +
      "\t    other:parentElement=\"ContactAggregate\"    xs:type=\"string\"    description=\"This is a map of your property names to the values for this object. These are the values that we will sync into corresponding Contact object.\" />" +
      "    <output name=\"Status\"               xs:type=\"string\"    description=\"Stored procedure execution status.\"/>" +
      "  </rsb:info>" +
      "  <rsb:set attr=\"operationName\"         value=\"AddContactToBox\" />" +
      "  <rsb:call op=\"streakadoExecuteOperation\" out=\"toout\">" +
      "      <rsb:push item=\"toout\" />" +
      "  </rsb:call>" +
      "</rsb:script>"
    );
    // SYS_ACTIVATELICENSE is flagged other:ishidden="true" and takes required ProductKey and
    // FileLocation inputs. It pushes op coreInstallLicense directly, with no call block.
    // SYS_INSTALLTRIALLICENSE pushes the same op, so the two scripts differ only in title and in
    // the inputs they declare.
    tables.put("SYS_ACTIVATELICENSE.RSB",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">" +
      "    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>" +
      "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" +
      "  </rsb:info>" +
      "  <rsb:push op=\"coreInstallLicense\"/>" +
      "</rsb:script>"
    );
    // SYS_CLEARMETADATACACHE is hidden like the license scripts, and neither of its inputs is
    // marked required. CacheType lists All, Tables, Views, TableColumns, Procedures and
    // ProcedureParameters as its values. Name takes a table or procedure name. The script pushes
    // op coreClearMetadataCache.
    tables.put("SYS_CLEARMETADATACACHE.RSB",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">" +
      "    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />" +
      "    <input name=\"Name\" desc=\"The table or procedure name.\"/>" +
      "  </rsb:info>" +
      "  <rsb:push op=\"coreClearMetadataCache\"/>" +
      "</rsb:script>"
    );
    // Same shape as SYS_ACTIVATELICENSE: hidden, with required inputs (here Name, Email and
    // FileLocation) and a direct push of coreInstallLicense.
    tables.put("SYS_INSTALLTRIALLICENSE.RSB",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">" +
      "    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>" +
      "    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>" +
      "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" +
      "  </rsb:info>" +
      "  <rsb:push op=\"coreInstallLicense\"/>" +
      "</rsb:script>"
    );
    // sys_extensionColumns has an ".RSD" key but no set, call or push, only an info block flagged
    // other:isinternal="true". It declares one column, NextPageToken. That column is the only attr
    // in this map with a columnsize (255) and the only one with an other:extension value
    // ("api_call").
    tables.put("SYS_EXTENSIONCOLUMNS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">" +
      "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />" +
      "  </rsb:info>" +
      "</rsb:script>"
    );
  }

  /**
   * The map this instance reads. The constructor gives it an empty Hashtable. open then points it
   * at the static map when the schema is known, so every registry opened for "Streak" shares the
   * one map built above rather than a copy. A registry for an unknown schema keeps its own empty
   * map. No method here puts into it; only open reassigns the field.
   */
  private Hashtable<String,String> tables;

  /**
   * Private, so instances come only from open, which getDefault also goes through.
   */
  private SchemaRegistry(){
    // Starting empty lets getTable, hasTable and getTableNames work on a registry whose schema
    // name matched nothing. They return null, false and a zero-length array instead of failing on
    // a null map.
    tables = new Hashtable<String,String>();
  }

  /**
   * Retrieve the schema data for the given table name.
   * @param tableName The name of the table.
   * @return The table schema file.
   */
  public String getTable(String tableName) {
    // null is the answer for every miss: a null name, an empty name, or a name with no entry in
    // the map.
    String table = null;
    // Checking before toUpperCase avoids a NullPointerException on null input. The empty string is
    // turned away here too, since no stored key is empty.
    if (tableName != null && tableName.length() > 0) {
      // Upper-casing makes the lookup ignore case against the upper-case keys: "boxes.rsd" and
      // "Boxes.Rsd" both become "BOXES.RSD". The suffix is part of the key, so "Boxes" alone finds
      // nothing.
      String tableNameUpper = tableName.toUpperCase();
      // containsKey followed by get reads the map twice. Because a Hashtable never holds null
      // values, get alone would return the same null on a miss.
      if (this.tables.containsKey(tableNameUpper)) {
        // For a registry from getDefault, this is the full script text assembled in the static
        // block, including entries built from several put calls.
        table = this.tables.get(tableNameUpper);
      }
    }
    // For example, getTable("stages.rsd") returns the Stages script, while getTable("") and
    // getTable("stages") return null.
    return table;
  }

  /**
   * Returns true exactly when getTable would return a script, so the same rules apply: case is
   * ignored, the suffix is required, and a null or empty name gives false. On the default
   * registry, hasTable("users.rsd") is true and hasTable("users") is false.
   */
  public boolean hasTable(String tableName) {
    // A non-null result always means a stored entry, because Hashtable values cannot be null.
    return getTable(tableName) != null;
  }

  /**
   * @return names of all of the tables in this registry.
   */
  public String[] getTableNames() {
    // A new array is built on each call, so callers may sort or change it without affecting the
    // registry. For the default registry it holds 26 names: 22 ending in ".RSD" and 4 ending in
    // ".RSB". The repeated puts for split scripts replace values rather than adding keys, so they
    // add nothing to this count.
    String[] result;
    // A raw Enumeration over the keys. Each element is cast to String below, which holds because
    // every key put in the static block is a String. The order follows Hashtable's internal
    // layout, not the order of the put calls, and is not sorted.
    Enumeration e = this.tables.keys();
    // The array is sized from size() before iterating, so its length equals the number of keys. An
    // empty registry yields a zero-length array, not null.
    result = new String[this.tables.size()];
    // Next free slot in result; it ends equal to result.length once every key is copied.
    int i = 0;
    // One pass per key; the loop ends when the enumeration is exhausted.
    while (e.hasMoreElements()) {
      // The post-increment fills slots 0 through size()-1 in enumeration order.
      result[i++] = (String) e.nextElement();
    }
    // Names come back in their stored upper-case form with the suffix, such as "BOXES.RSD", so
    // each one can be passed straight back to getTable.
    return result;
  }

  /**
   * Get the default Streak schema registry.
   */
  public static SchemaRegistry getDefault() throws SchemaException{
    // Same result as open with any casing of "Streak": a new instance sharing the static map. The
    // throws clause obliges callers to handle or declare SchemaException.
    return open("Streak");
  }

  /**
   * Indicates whether a schema with the given name has been registered.
   * @param schemaName The name of the schema to check.
   * @return True if the schema has been registered, false otherwise.
   */
  public static boolean isRegistered(String schemaName) {
    // Upper-cases the name before the lookup, so "streak", "Streak" and "STREAK" all return true.
    // A null name throws NullPointerException from toUpperCase rather than returning false. Any
    // other name returns false, since the static block registers a single schema.
    return SCHEMAS.containsKey(schemaName.toUpperCase());
  }

  /**
   * Get the SchemaRegistry for the given schema. An unknown schema yields an empty registry.
   * @param schemaName The name of the schema to load.
   */
  public static SchemaRegistry open(String schemaName) throws SchemaException{
    // A null schemaName throws NullPointerException here. The upper-cased name is compared with
    // SCHEMAS keys that were upper-cased the same way when stored.
    String schemaNameUpper = schemaName.toUpperCase();
    // A new instance on every call, even for the same schema name; for a known name, the instances
    // differ but all read one shared map.
    SchemaRegistry registry = new SchemaRegistry();
    // On a miss, the registry keeps its empty map instead of open returning null. Callers detect
    // an unknown schema through hasTable, a zero-length getTableNames result, or by calling
    // isRegistered first.
    if (SCHEMAS.containsKey(schemaNameUpper)) {
      // Assigns the static inner map itself, replacing the empty one the constructor made.
      registry.tables = SCHEMAS.get(schemaNameUpper);
    }
    // For example, open("streak") gives a registry over the same map as getDefault, while
    // open("other") gives an empty registry.
    return registry;
  }

}
