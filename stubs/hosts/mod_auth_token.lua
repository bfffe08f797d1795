-- Host config for tests here: Prosody authentication for the app's chat. The app logs in with its user id
-- and, as password, the ID token it last published to the backend (PATCH api/account); the backend
-- replacement writes that token to token_dir/<user id>. The token is the sign-in stand-in's unsigned JWT
-- (stubs/java/com/google/firebase/auth): it counts only while its "sub" (or "user_id") is the user and it
-- has not expired. Both SCRAM-SHA-1 (derived from the token) and PLAIN are offered, over TLS only.
local new_sasl = require "util.sasl".new;
local base64 = require "util.encodings".base64;
local json = require "util.json";

local token_dir = module:get_option_string("token_dir");
local provider = {};

local function claims(token)
	local payload = token and token:match("^[^.]+%.([^.]+)%.");
	if not payload then return nil; end
	payload = payload:gsub("-", "+"):gsub("_", "/");
	payload = payload .. string.rep("=", (4 - #payload % 4) % 4);
	local ok, decoded = pcall(json.decode, base64.decode(payload));
	return ok and type(decoded) == "table" and decoded or nil;
end

-- The user's published token, while it is valid for that user.
local function token_of(username)
	if not username:match("^[%w_-]+$") then return nil; end
	local file = io.open(token_dir .. "/" .. username);
	if not file then return nil; end
	local token = file:read("*a");
	file:close();
	local c = claims(token);
	local subject = c and tostring(c.sub or c.user_id or ""):lower();
	if subject == username and tonumber(c.exp or 0) > os.time() then return token; end
	return nil;
end

function provider.test_password(username, password)
	local token = token_of(username);
	if token and token == password then return true; end
	return nil, "Invalid or expired token";
end

function provider.get_password(username) return token_of(username); end
function provider.user_exists(username) return token_of(username) ~= nil; end
function provider.users() return next, {}; end
function provider.set_password() return nil, "Passwords are tokens here"; end
function provider.create_user() return nil, "Accounts come from the sign-in service"; end
function provider.delete_user() return nil, "Accounts come from the sign-in service"; end

function provider.get_sasl_handler()
	return new_sasl(module.host, {
		plain = function(_, username)
			local token = token_of(username);
			if token then return token, true; end
			return nil, nil;
		end;
	});
end

module:provides("auth", provider);
