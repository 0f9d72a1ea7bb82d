#!/usr/bin/env python3
# Stands in for the school platform's server, which can't be had: answers the app's API paths on
# 127.0.0.1:$XL_PORT (default 18080) with the replies in data/, keeps what is posted (state/) and
# serves stored and shipped files (files/) by GET.
#
# data/<path with / replaced by _>.json is the reply to that path, e.g. data/system_login.json for
# .../openapi/system/login (the longest matching tail of the path wins). A string value "{name}"
# is replaced by a value the server works out (fileKey, url, host, now in epoch ms, saveToken, existing, field:X).
import base64, hashlib, json, mimetypes, os, re, sys, threading, time, uuid
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA, FILES, STATE = (os.path.join(HERE, d) for d in ("data", "files", "state"))
STORE, BLOCKS = os.path.join(STATE, "files"), os.path.join(STATE, "blocks")
PORT = int(os.environ.get("XL_PORT", "18080"))
KEY = b"YOUR_ENCRYPT_KEY"  # the app's ParamSignUtils key: its params come AES/ECB encrypted in "Policy"
lock = threading.Lock()
SENT = {}  # userId: the paths that user sent since signing in, for "_when": {"_sent": PATH}


def _xt(a):
    return ((a << 1) ^ 0x11B) if a & 0x80 else a << 1


def _mul(a, b):
    r = 0
    while b:
        r, a, b = (r ^ a) if b & 1 else r, _xt(a), b >> 1
    return r


def _sbox():
    box = []
    for x in range(256):
        s = r = next((y for y in range(1, 256) if _mul(x, y) == 1), 0)
        for _ in range(4):
            r = ((r << 1) | (r >> 7)) & 0xFF
            s ^= r
        box.append(s ^ 0x63)
    return box


SBOX = _sbox()
INV = [SBOX.index(i) for i in range(256)]
M9, M11, M13, M14 = ([_mul(x, m) for x in range(256)] for m in (9, 11, 13, 14))


def aes_ecb_decrypt(data, key):
    """AES-128 ECB with PKCS5 padding, as javax.crypto's AES/ECB/PKCS5Padding writes it."""
    w, rcon = [list(key[i:i + 4]) for i in range(0, 16, 4)], 1
    for i in range(4, 44):
        t = list(w[i - 1])
        if i % 4 == 0:
            t = [SBOX[b] for b in t[1:] + t[:1]]
            t[0] ^= rcon
            rcon = _xt(rcon)
        w.append([a ^ b for a, b in zip(w[i - 4], t)])
    rk = [sum(w[r * 4:r * 4 + 4], []) for r in range(11)]
    out = bytearray()
    for o in range(0, len(data), 16):
        s = [x ^ k for x, k in zip(data[o:o + 16], rk[10])]
        for rnd in range(9, -1, -1):
            s = [INV[s[((c - r) % 4) * 4 + r]] ^ rk[rnd][c * 4 + r] for c in range(4) for r in range(4)]
            if rnd:
                s = [v for c in range(4) for a in [s[c * 4:c * 4 + 4]] for v in (
                    M14[a[0]] ^ M11[a[1]] ^ M13[a[2]] ^ M9[a[3]], M9[a[0]] ^ M14[a[1]] ^ M11[a[2]] ^ M13[a[3]],
                    M13[a[0]] ^ M9[a[1]] ^ M14[a[2]] ^ M11[a[3]], M11[a[0]] ^ M13[a[1]] ^ M9[a[2]] ^ M14[a[3]])]
        out += bytes(s)
    return bytes(out[:-out[-1]]) if out else b""


def policy_params(policy):
    """The params in "Policy": AES-encrypted Base64 (API calls) or plain Base64 (file calls) of a JSON object."""
    for text in (policy, unquote(policy)):
        try:
            raw = base64.b64decode(re.sub(r"\s", "", text))
        except ValueError:
            continue
        for attempt in (lambda: raw, lambda: aes_ecb_decrypt(raw, KEY)):
            try:
                value = json.loads(attempt().decode("utf-8"))
                if isinstance(value, dict):
                    return value
            except (ValueError, IndexError, UnicodeDecodeError):
                pass
    try:
        return json.loads(policy)
    except ValueError:
        return {"Policy": policy}


def reply_for(parts):
    """The data file of the longest tail of the path, or None."""
    for i in range(len(parts)):
        name = os.path.join(DATA, "_".join(parts[i:]) + ".json")
        if os.path.isfile(name):
            with open(name, encoding="utf-8") as f:
                return json.load(f)
    return None


def fill(value, ctx):
    if isinstance(value, dict):
        return {k: fill(v, ctx) for k, v in value.items()}
    if isinstance(value, list):
        return [fill(v, ctx) for v in value]
    if isinstance(value, str):
        m = re.fullmatch(r"\{([\w:]+)\}", value)
        if m:
            return ctx.get(m.group(1), "")
        return re.sub(r"\{([\w:]+)\}", lambda m: str(ctx.get(m.group(1), m.group(0))), value)
    return value


def json_list(value):
    """A list param arrives as a JSON array, as repeated fields or as one item."""
    if isinstance(value, list):
        return value
    try:
        parsed = json.loads(value)
        return parsed if isinstance(parsed, list) else [value]
    except (TypeError, ValueError):
        return [value] if value else []


def find_stored(key):
    for d in (STORE, FILES):
        for root, _, names in os.walk(d):
            for n in names:
                if n == key or os.path.splitext(n)[0] == key:
                    return os.path.join(root, n)
    return None


def store(data, key, ext=""):
    os.makedirs(STORE, exist_ok=True)
    key = re.sub(r"[^\w.-]", "_", key or hashlib.md5(data).hexdigest())
    ext = ext.strip(".").lower()
    path = os.path.join(STORE, key + ("." + ext if ext else ""))
    with open(path, "wb") as f:
        f.write(data)
    return key, "." + ext if ext else ""


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def base(self):
        return "http://%s/" % (self.headers.get("Host") or "127.0.0.1:%d" % PORT)

    def send(self, code, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def read_request(self):
        url = urlsplit(self.path)
        fields, files = {}, {}
        for k, v in parse_qsl(url.query, keep_blank_values=True):
            fields.setdefault(k, []).append(v)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        ctype = self.headers.get("Content-Type") or ""
        if ctype.startswith("multipart/"):
            msg = BytesParser(policy=HTTP).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                data = part.get_payload(decode=True) or b""
                if part.get_filename() is not None or part.get_content_type() != "text/plain":
                    files[name] = (part.get_filename() or name, data)
                else:
                    fields.setdefault(name, []).append(data.decode("utf-8", "replace"))
        elif "json" in ctype and body:
            try:
                for k, v in json.loads(body).items():
                    fields[k] = [v]
            except (ValueError, AttributeError):
                fields["_body"] = [body.decode("utf-8", "replace")]
        elif body:
            for k, v in parse_qsl(body.decode("utf-8", "replace"), keep_blank_values=True):
                fields.setdefault(k, []).append(v)
        fields = {k: v[0] if len(v) == 1 else v for k, v in fields.items()}
        if isinstance(fields.get("Policy"), str):
            fields.update(policy_params(fields.pop("Policy")))
        return url.path, fields, files

    def do_GET(self):
        path = unquote(urlsplit(self.path).path)
        name = os.path.normpath(path).lstrip("/")
        shipped = os.path.join(FILES, name)
        key = os.path.splitext(os.path.basename(name))[0]
        found = shipped if os.path.isfile(shipped) and not name.startswith("..") else \
            find_stored(key) or find_stored(key.split("_", 1)[-1])
        if found:
            with open(found, "rb") as f:
                return self.send(200, f.read(), mimetypes.guess_type(found)[0] or "application/octet-stream")
        self.answer(*self.read_request())

    do_HEAD = do_GET

    def do_POST(self):
        self.answer(*self.read_request())

    do_PUT = do_POST

    def answer(self, path, fields, files):
        parts = [p for p in path.split("/") if p]
        ctx = {"host": self.base(), "now": int(time.time() * 1000), "ok": False, "error": "", "fileKey": "", "url": "", "saveToken": "", "existing": []}
        ctx.update({"field:" + k: v for k, v in fields.items()})
        with lock:
            self.upload(parts, fields, files, ctx)
            log = {"time": time.strftime("%Y-%m-%d %H:%M:%S"), "method": self.command, "path": path, "fields": fields,
                   "files": {k: {"name": n, "size": len(d)} for k, (n, d) in files.items()}}
            os.makedirs(STATE, exist_ok=True)
            with open(os.path.join(STATE, "requests.jsonl"), "a", encoding="utf-8") as f:
                f.write(json.dumps(log, ensure_ascii=False) + "\n")
            seen = SENT.setdefault(fields.get("userId"), set())
            seen.clear() if path.endswith("/system/login") else seen.add(path)
        reply = reply_for(parts)
        while isinstance(reply, dict) and "_when" in reply:  # a reply only for these params (a list: any of them), else "_else" (nests)
            match = all(any(p.endswith(w) for p in SENT.get(fields.get("userId"), ())) if k == "_sent"
                        else str(fields.get(k)) in map(str, w if isinstance(w, list) else [w])
                        for k, w in reply["_when"].items())
            reply = {k: v for k, v in reply.items() if k not in ("_when", "_else")} if match else reply.get("_else")
        if reply is None:
            return self.send(200, {"state": "0", "message": "the backend stand-in has no reply for %s "
                                   "(add stubs/backend/data/%s.json)" % (path, "_".join(parts) or "index")})
        self.send(200, fill(reply, ctx))

    def upload(self, parts, fields, files, ctx):
        """Keeps posted files; the block upload: init -> bput per block -> mkfile joins them."""
        tail = "/".join(parts[-2:])
        if tail == "block/init":
            token = uuid.uuid4().hex
            os.makedirs(os.path.join(BLOCKS, token))
            with open(os.path.join(BLOCKS, token, "meta.json"), "w") as f:
                json.dump(fields, f)
            ctx.update(saveToken=token, ok=True)
        elif tail == "block/bput":
            token = fields.get("SaveToken", "")
            name, data = files.get("Filedata", ("", b""))
            folder = os.path.join(BLOCKS, os.path.basename(token))
            if token and os.path.isdir(folder):
                with open(os.path.join(folder, "%d.block" % int(fields.get("BlockIndex", 0))), "wb") as f:
                    f.write(data)
                ctx.update(saveToken=token, ok=True)
            else:
                ctx.update(ok=False, error="unknown SaveToken")
        elif tail == "block/mkfile":
            folder = os.path.join(BLOCKS, os.path.basename(fields.get("SaveToken", "")))
            if fields.get("SaveToken") and os.path.isfile(os.path.join(folder, "meta.json")):
                with open(os.path.join(folder, "meta.json")) as f:
                    meta = json.load(f)
                blocks = sorted((n for n in os.listdir(folder) if n.endswith(".block")), key=lambda n: int(n[:-6]))
                data = b""
                for n in blocks:
                    with open(os.path.join(folder, n), "rb") as f:
                        data += f.read()
                ok = len(blocks) == int(meta.get("FileBlocks") or len(blocks))
                if ok:
                    self.stored(ctx, *store(data, meta.get("FileHash"), meta.get("FileType", "")))
                ctx.update(ok=ok, error="" if ok else "blocks missing")
            else:
                ctx.update(ok=False, error="unknown SaveToken")
        elif tail == "block/ExistBlocks":
            have = []
            for item in json_list(fields.get("ExistBlocks", [])):
                try:
                    b = json.loads(item) if isinstance(item, str) else item
                    if os.path.isfile(os.path.join(BLOCKS, os.path.basename(b["saveToken"]), "%s.block" % int(b["blcokIndex"]))):
                        have.append(b["blockHash"])
                except (ValueError, KeyError, TypeError):
                    pass
            ctx["existing"] = have
        elif tail.endswith("ExistFile"):  # one file by its hash: status "1" and its key when it is kept
            key = str(fields.get("filekey", ""))
            if key and find_stored(key):
                ctx.update(exists="1", fileKey=key)
        elif tail.endswith("ExistFiles"):
            keys = json_list(fields.get("filekeys", []))
            ctx["existing"] = [k for k in keys if find_stored(str(k))]
        elif files:
            name, data = files.get("Filedata") or next(iter(files.values()))
            ext = fields.get("FileType") or os.path.splitext(name)[1]
            self.stored(ctx, *store(data, fields.get("FileHash"), ext))

    def stored(self, ctx, key, ext):
        ctx.update(fileKey=key, url=self.base() + "images/" + key + ext, ok=True, error="")

    def log_message(self, fmt, *args):
        if os.environ.get("XL_BACKEND_LOG"):
            sys.stderr.write("backend: " + fmt % args + "\n")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print("backend stand-in on http://127.0.0.1:%d/" % PORT, flush=True)
    server.serve_forever()
