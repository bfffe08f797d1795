-- Host config for tests here: Debian's Prosody as the app's XMPP server (chat.example, port 32225),
-- STARTTLS required, group chats at conference.chat.example, message archive (MAM) for one-to-one and
-- group messages, logins by user id and the ID token the app published (mod_auth_token.lua). Started by
-- start-hosts.sh, which sets HOSTS_DIR (certificates, data, log) and HOSTS_CONF (this folder).
run_as_root = true
daemonize = false
pidfile = ENV_HOSTS_DIR .. "/prosody.pid"
data_path = ENV_HOSTS_DIR .. "/prosody-data"
plugin_paths = { ENV_HOSTS_CONF }
log = { info = ENV_HOSTS_DIR .. "/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 32225 }
c2s_require_encryption = true
modules_disabled = { "s2s" }
http_ports = {}
https_ports = {}

authentication = "token"
token_dir = ENV_HOSTS_DIR .. "/xmpp-tokens"
storage = "internal"
modules_enabled = {
	"roster"; "saslauth"; "tls"; "disco"; "carbons"; "pep"; "private"; "vcard4"; "vcard_legacy";
	"version"; "uptime"; "time"; "ping"; "mam"; "offline"; "smacks";
}
archive_expires_after = "never"
default_archive_policy = true

ssl = {
	certificate = ENV_HOSTS_DIR .. "/server.pem";
	key = ENV_HOSTS_DIR .. "/server.key";
}

VirtualHost "chat.example"

Component "conference.chat.example" "muc"
	modules_enabled = { "muc_mam" }
	muc_room_locking = false
	muc_room_default_persistent = true
	muc_room_default_public = false
	muc_log_by_default = true
	muc_log_all_rooms = true
	muc_log_expires_after = "never"
	max_history_messages = 50
