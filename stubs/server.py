#!/usr/bin/env python3
"""Stand-in for the app's web service (webservice.php) and for the Google web APIs the app calls by URL.

Start: python3 stubs/server.py [--port 8765] [--data stubs/data.json]   (listens on 127.0.0.1 only)
The state lives in memory, seeded from data.json ("{base}" there becomes http://127.0.0.1:PORT).
POST (form-urlencoded) or GET /webservice.php?type=...   answers JSON with "Action" ("1"/"0") and "message".
GET /maps/api/place/autocomplete/json, /maps/api/geocode/json, /maps/api/directions/json   Google's shapes.
GET /_state   the whole state;   POST /_reset   reload the seed;   GET /img/*, /webimages/*, /page/*   placeholder image / page.
"""
import argparse
import json
import math
import os
import re
import struct
import threading
import traceback
import unicodedata
import zlib
from datetime import date, datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

LOCK = threading.Lock()
S = {}          # the in-memory state
HANDLERS = {}   # request type -> handler(params)
ARGS = None
PAGE = 20       # notifications per page
RADIUS_KM = 10  # drivers offered around a pickup
PROFILE = ('iUserId vName vLastName vEmail vPhone vPhoneCode vRefCode vImgName vFbId vAvgRating eEmailVerified '
           'ePhoneVerified user_available_main_wallet user_accumlate DRIVER_REQUEST_METHOD_2').split() + [
    k + str(n) for n in range(1, 6) for k in ('address', 'latAddress', 'longAddress', 'stateName', 'countryName')]


def load():
    with open(ARGS.data, encoding='utf-8') as f:
        text = f.read().replace('{base}', 'http://127.0.0.1:%d' % ARGS.port)
    S.clear()
    S.update(json.loads(text))


def ok(message='', **kw):
    return dict(Action='1', message=message, **kw)


def fail(message='LBL_REQUEST_FAILED_PROCESS', **kw):
    return dict(Action='0', message=message, **kw)


def now():
    return datetime.now().strftime('%Y-%m-%d %H:%M:%S')


def next_id():
    S['seq'] += 1
    return str(S['seq'])


def num(text):
    try:
        return float(text)
    except (TypeError, ValueError):
        return None


def day(text):
    """The date at the start of "2027-1-5", "2027-01-05 07:30" ...; None when there is none."""
    try:
        y, m, d = (int(x) for x in text.split()[0].split('-')[:3])
        return date(y, m, d)
    except (ValueError, IndexError, AttributeError):
        return None


def money(v):
    return '{:,.0f}'.format(num(v) or 0)


def amount_text(v):
    return str(int(v)) if v == int(v) else '%.2f' % v


def km(lat1, lng1, lat2, lng2):
    r = math.radians
    h = math.sin(r(lat2 - lat1) / 2) ** 2 + math.cos(r(lat1)) * math.cos(r(lat2)) * math.sin(r(lng2 - lng1) / 2) ** 2
    return 12742 * math.asin(math.sqrt(h))


def fold(text):
    """Lower case without accents, so "ha noi" finds "Hà Nội"."""
    text = unicodedata.normalize('NFD', (text or '').replace('đ', 'd').replace('Đ', 'D'))
    return ''.join(c for c in text if not unicodedata.combining(c)).lower().strip()


def user(uid):
    return next((u for u in S['users'] if uid and u['iUserId'] == uid), None)


def profile(u):
    return {k: u.get(k, '') for k in PROFILE}


def state_name(sid):
    return next((s['vState_VN'] for s in S['states'] if s['iStateId'] == sid), sid)


def handler(fn):
    HANDLERS[fn.__name__] = fn
    return fn


def member(key='iUserId'):
    """A type bound to a member: an unknown member id answers SESSION_OUT."""
    def wrap(fn):
        def run(p):
            u = user(p.get(key, ''))
            return fn(p, u) if u else fail('SESSION_OUT')
        run.__name__ = fn.__name__
        return handler(run)
    return wrap


# ---------------------------------------------------------------- start, sign-up, profile

@handler
def getLanguageLabels(p):
    return ok(S['labels'], vLang=p.get('vLang') or 'vi')


@handler
def LoginWithPhoneNumber(p):
    phone = p.get('vPhone', '').strip()
    if not phone:
        return fail()
    u = next((u for u in S['users'] if u['vPhone'] == phone), None)
    if u is None:
        uid = next_id()
        u = {k: '' for k in PROFILE}
        # The phone comes from the phone sign-in (its account id is iFBId), so it counts as verified
        # only when that id came along; the e-mail is made up by the app and is not verified.
        u.update(iUserId=uid, vName=p.get('vName', ''), vLastName=p.get('vLastName', ''), vEmail=p.get('vEmail', ''),
                 vPhone=phone, vPhoneCode='84', vRefCode='GG%04d' % int(uid), vFbId=p.get('iFBId', ''),
                 vAvgRating='0', eEmailVerified='No', ePhoneVerified='Yes' if p.get('iFBId') else 'No',
                 user_available_main_wallet='0', user_accumlate='0', DRIVER_REQUEST_METHOD_2='All',
                 vInviteCode=p.get('vInviteCode', ''), dCreated=now())
        S['users'].append(u)
    if p.get('vDeviceToken'):
        u['vDeviceToken'] = p['vDeviceToken']
    return ok(profile(u))


@member()
def updatePassengerOnline(p, u):
    u['tLastOnline'] = now()
    return ok('')


@member()
def updateUserProfileDetail(p, u):
    name, email = p.get('vName', '').strip(), p.get('vEmail', '').strip()
    if not name:
        return fail('LBL_FEILD_REQUIRD_ERROR_TXT')
    if email and not re.fullmatch(r'[^@\s]+@[^@\s]+\.[^@\s]+', email):
        return fail('LBL_FEILD_EMAIL_ERROR_TXT')
    if email and email != u['vEmail']:
        u.update(vEmail=email, eEmailVerified='No')
    u.update(vName=name, vLastName=p.get('vLastName', '').strip())
    return ok(profile(u))


@member()
def verifyInfo(p, u):
    keys = {'DO_EMAIL_VERIFY': ['eEmailVerified'], 'DO_PHONE_VERIFY': ['ePhoneVerified'],
            'DO_EMAIL_PHONE_VERIFY': ['eEmailVerified', 'ePhoneVerified']}.get(p.get('msg'))
    if not keys:
        return fail()
    for k in keys:
        u[k] = 'Yes'
    return ok(profile(u))


# ---------------------------------------------------------------- wallet

@member()
def addMoneyWallet(p, u):
    amount = num(p.get('fAmount'))
    if not amount or amount <= 0 or not math.isfinite(amount):
        return fail('Số tiền không hợp lệ')
    balance = (num(u['user_available_main_wallet']) or 0) + amount
    u['user_available_main_wallet'] = amount_text(balance)
    S['transactions'].append(dict(iUserId=u['iUserId'], tDescription='Nạp tiền vào ví', iBalance=amount_text(amount),
                                  eType='Credit', dDate=now()))
    return ok(profile(u), user_available_main_wallet=u['user_available_main_wallet'])


@member()
def getTransactionHistory(p, u):
    kind = p.get('ListType') or 'All'
    return ok([t for t in reversed(S['transactions'])
               if t['iUserId'] == u['iUserId'] and kind in ('All', t['eType'])])


# ---------------------------------------------------------------- home lists

@handler
def getUudai(p):
    return ok(S['uudai'], NextPage='0')


@handler
def getNews(p):
    return ok(S['news'], NextPage='0')


@handler
def getUudaiDetail(p):
    item = next((x for x in S['uudai'] if x['iPromotionId'] == p.get('iPromotionId')), None)
    return ok(item) if item else fail()


@handler
def getNewsDetail(p):
    item = next((x for x in S['news'] if x['iNewId'] == p.get('iNewId')), None)
    return ok(item) if item else fail()


@handler
def getPromotions(p):
    return ok(S['promotions'])


@handler
def getServices(p):
    return ok(S['services'])


# ---------------------------------------------------------------- bus and limousine tickets

@handler
def stateList(p):
    return ok('', StateList=[dict(vCountry=S['country'], List=S['states'])])


@handler
def getListDriverLimousine(p):
    d = day(p.get('scheduleDate'))
    if not d:
        return fail()
    return ok([{k: v for k, v in t.items() if k != 'days'} for t in S['limoTrips']
               if t['iStateFromId'] == p.get('iStateFromId') and t['iStateToId'] == p.get('iStateToId')
               and d.isoweekday() in t['days']])


@handler
def addTicketLimousine(p):
    # The app sends no member id with a ticket; one is kept when sent (see getHistory).
    trip = next((t for t in S['limoTrips'] if t['iDriverId'] == p.get('iDriverId')
                 and t['iStateFromId'] == p.get('iStateFromId') and t['iStateToId'] == p.get('iStateToId')), None)
    d, qty = day(p.get('scheduleDate')), num(p.get('iTicketQuantity'))
    if not trip or not d or qty not in range(1, 10) or d.isoweekday() not in trip['days']:
        return fail()
    parts = p['scheduleDate'].split()
    ticket = dict(iTicketId=next_id(), iUserId=p.get('iUserId', ''), iDriverRouteId=trip['iDriverRouteId'],
                  iDriverId=trip['iDriverId'], name=trip['name'], eCarType=trip['eCarType'],
                  iStateFromId=trip['iStateFromId'], iStateToId=trip['iStateToId'], iTicketQuantity=str(int(qty)),
                  iFare=p.get('iFare', ''), scheduleDate=p['scheduleDate'],
                  dDate='%s %s:00' % (d.isoformat(), parts[1][:5] if len(parts) > 1 else '00:00'), dCreated=now())
    S['tickets'].append(ticket)
    return ok('Đặt vé thành công', iTicketId=ticket['iTicketId'])


def slots(d):
    """A day's limousine slots, made from the daily timetable on first use; seat 0 is free."""
    key = d.isoformat()
    if key not in S['slots']:
        S['slots'][key] = [dict(idTime=int(next_id()), vTitle=t, iRemainAmount=9, **{'seat%d' % k: 0 for k in range(1, 10)})
                           for t in S['timetable']]
    return S['slots'][key]


def slot(p):
    d = day(p.get('date'))
    return next((s for s in slots(d) if s['vTitle'] == p.get('vTitle')), None) if d else None


def recount(s):
    s['iRemainAmount'] = sum(1 for k in range(1, 10) if not s['seat%d' % k])


@handler
def loadTimeLimo(p):
    d = day(p.get('date'))
    return ok('', timeLimoArrList=slots(d)) if d else fail()


@member()
def ScheduleARide(p, u):
    s = slot(p)
    if not s:
        return fail('Không tìm thấy chuyến xe này')
    seats = sorted(int(k[5:]) for k in p if re.fullmatch(r'iSeat[1-9]', k))
    if not seats:
        return fail('Bạn chưa chọn ghế')
    taken = [str(k) for k in seats if s['seat%d' % k]]
    if taken:
        return fail('Ghế %s đã có người đặt, vui lòng chọn lại' % ', '.join(taken))
    d = day(p['date'])
    ride = dict(iRideId=next_id(), iUserId=u['iUserId'], date=d.isoformat(), vTitle=s['vTitle'], idTime=s['idTime'],
                seats=seats, dDate='%s %s:00' % (d.isoformat(), s['vTitle']), dCreated=now(),
                eType='Limousine' if p.get('tripType', 'BookLimousine') == 'BookLimousine' else 'Ride',
                **{k: p.get(k, '') for k in ('pickUpLocAdd', 'pickUpLatitude', 'pickUpLongitude', 'destLocAdd',
                                             'destLatitude', 'destLongitude', 'tripType', 'tripTypeSecond',
                                             'iVehicleTypeId', 'scheduleDate', 'iAmount')}, eCabGeneralType=p.get('eType', ''))
    for k in seats:
        s['seat%d' % k] = int(u['iUserId'])
    recount(s)
    S['rides'].append(ride)
    return ok('Đặt chỗ thành công: ghế %s, chuyến %s ngày %s' % (', '.join(map(str, seats)), s['vTitle'],
                                                                 d.strftime('%d/%m/%Y')), iRideId=ride['iRideId'])


@handler
def bookLimo(p):
    # seat0..seat8 (zero-based keys) hold the slot's nine seats as the app sees them.
    s = slot(p)
    if not s:
        return fail()
    for i in range(9):
        s['seat%d' % (i + 1)] = int(num(p.get('seat%d' % i)) or 0)
    recount(s)
    return ok('')


@member()
def getHistory(p, u):
    uid = u['iUserId']
    rows = [(int(t['iTicketId']), dict(
        eType='Ticket', vTitle='Vé xe %s → %s' % (state_name(t['iStateFromId']), state_name(t['iStateToId'])),
        tDetail='%s vé, %s (%s), %s đ' % (t['iTicketQuantity'], t['name'], t['eCarType'], money(t['iFare'])),
        dDate=t['dDate'])) for t in S['tickets'] if t['iUserId'] in ('', uid)]
    rows += [(int(r['iRideId']), dict(
        eType=r['eType'], vTitle='Limousine %s ngày %s' % (r['vTitle'], r['date']),
        tDetail='Ghế %s: %s → %s' % (', '.join(map(str, r['seats'])), r['pickUpLocAdd'], r['destLocAdd']),
        dDate=r['dDate'])) for r in S['rides'] if r['iUserId'] == uid]
    return ok([row for _, row in sorted(rows, key=lambda x: -x[0])])


# ---------------------------------------------------------------- cabs and car rent

def nearest(lat, lng):
    return min(S['places'], key=lambda pl: km(lat, lng, pl['lat'], pl['lng']))


def cabs(p, u):
    lat, lng = num(p.get('PassengerLat')), num(p.get('PassengerLon'))
    if lat is None or lng is None:
        return fail()
    kind = p.get('cartype', '')
    types = [v for v in S['vehicleTypes'] if not kind or v['cartype'] == kind]
    ids = {v['iVehicleTypeId'] for v in types}
    dist = {d['iDriverId']: km(lat, lng, float(d['vLatitude']), float(d['vLongitude'])) for d in S['drivers']}
    near = sorted((d for d in S['drivers'] if d['iVehicleTypeId'] in ids and dist[d['iDriverId']] <= RADIUS_KM),
                  key=lambda d: dist[d['iDriverId']])
    here = nearest(lat, lng)
    return ok('', stateAllow='1' if 8 <= lat <= 24 and 102 <= lng <= 110 else '0',  # inside Vietnam
              AvailableCabList=near, VehicleTypes=types, CurrentCountry=here['country'], CurrentCity=here['state'])


@member()
def loadAvailableCab(p, u):
    return cabs(p, u)


@member()
def loadAvailableCabCarRent(p, u):
    return cabs(p, u)


@member('userId')
def sendRequestToDrivers(p, u):
    if u['ePhoneVerified'] != 'Yes':
        return fail('DO_PHONE_VERIFY')
    known = {d['iDriverId'] for d in S['drivers']}
    ids = [i.strip() for i in p.get('driverIds', '').split(',') if i.strip() in known]
    if not ids:
        return fail('NO_CARS')
    S['requests'].append(dict({k: v for k, v in p.items() if k != 'type'}, driverIds=ids, dCreated=now()))
    return ok('CabRequested', requestId=p.get('requestId', ''))


# ---------------------------------------------------------------- notifications and chat

def is_json_object(text):
    try:
        return isinstance(json.loads(text), dict)
    except ValueError:
        return False


@member()
def sendPushMessage(p, u):
    """Acts for the push host's sender: a plain-text (system) message is stored as a notification;
    the answer's message is the FCM data payload to hand to the app's messaging service."""
    text = p.get('message', '')
    if not text:
        return fail()
    extra = {}
    if not is_json_object(text):
        noti = dict(iNotiId=next_id(), iUserId=u['iUserId'], tDepscription=text.splitlines()[0][:80], tMessage=text,
                    dDateTime=now(), isRead='false')
        S['notifications'].append(noti)
        extra['iNotiId'] = noti['iNotiId']
    return ok(dict(message=text, hidepopup=p.get('hidepopup') or 'true'), **extra)


@member()
def getNotifications(p, u):
    page = max(1, int(num(p.get('page')) or 1))
    mine = sorted((n for n in S['notifications'] if n['iUserId'] == u['iUserId']), key=lambda n: -int(n['iNotiId']))
    rows = [{k: v for k, v in n.items() if k != 'iUserId'} for n in mine[(page - 1) * PAGE:page * PAGE]]
    return ok(rows, NextPage=str(page + 1) if len(mine) > page * PAGE else '0')


@member()
def markNotificationRead(p, u):
    n = next((n for n in S['notifications'] if n['iUserId'] == u['iUserId'] and n['iNotiId'] == p.get('iNotiId')), None)
    if not n:
        return fail()
    n['isRead'] = 'true'
    return ok('')


@member()
def getChatMessages(p, u):
    pair = {'passenger_' + u['iUserId'], p.get('idb', '')}
    return ok([c for c in S['chats'] if c['tripId'] == p.get('tripId', '') and {c['fromID'], c['toID']} == pair])


@member()
def sendChatMessage(p, u):
    # "type" names the request, so the message kind comes as msgType ("text" or "photo").
    content, kind = p.get('content', '').strip(), p.get('msgType') or 'text'
    if not content or kind not in ('text', 'photo') or not p.get('idb'):
        return fail()
    msg = dict(fromID='passenger_' + u['iUserId'], toID=p['idb'], tripId=p.get('tripId', ''), type=kind,
               content=content, dDate=now())
    S['chats'].append(msg)
    return ok(msg)


# ---------------------------------------------------------------- Google web APIs

def full(pl):
    return pl['name'] + ', ' + pl['address']


def latlng(text):
    try:
        lat, lng = (float(x) for x in (text or '').split(','))
        return lat, lng
    except ValueError:
        return None


def polyline(points):
    """Google's encoded polyline algorithm."""
    out, prev = [], (0, 0)
    for point in points:
        cur = tuple(int(math.floor(v * 1e5 + 0.5)) for v in point)
        for v, pv in zip(cur, prev):
            d = v - pv
            d = ~(d << 1) if d < 0 else d << 1
            while d >= 0x20:
                out.append(chr((0x20 | (d & 0x1f)) + 63))
                d >>= 5
            out.append(chr(d + 63))
        prev = cur
    return ''.join(out)


def autocomplete(p):
    q = fold(p.get('input'))
    preds = [dict(description=full(pl), place_id=pl['id'],
                  structured_formatting=dict(main_text=pl['name'], secondary_text=pl['address']))
             for pl in S['places'] if q and q in fold(full(pl))]
    return dict(status='OK' if preds else 'ZERO_RESULTS', predictions=preds)


def geocode(p):
    def result(pl):
        return dict(formatted_address=full(pl), place_id=pl['id'],
                    geometry=dict(location=dict(lat=pl['lat'], lng=pl['lng'])),
                    address_components=[dict(long_name=pl['name'], short_name=pl['name'], types=['point_of_interest']),
                                        dict(long_name=pl['state'], short_name=pl['state'],
                                             types=['administrative_area_level_1', 'political']),
                                        dict(long_name=pl['country'], short_name='VN', types=['country', 'political'])])
    if 'latlng' in p:
        point = latlng(p['latlng'])
        found = [nearest(*point)] if point else None
    else:
        q = fold(p.get('address'))
        found = [pl for pl in S['places'] if q and (q in fold(full(pl)) or fold(pl['name']) in q)] if q else None
    if found is None:
        return dict(status='INVALID_REQUEST', results=[])
    return dict(status='OK' if found else 'ZERO_RESULTS', results=[result(pl) for pl in found])


def directions(p):
    a, b = latlng(p.get('origin')), latlng(p.get('destination'))
    if not a or not b:
        return dict(status='INVALID_REQUEST', routes=[])
    dist = km(*a, *b) * 1.3            # road factor over the straight line
    secs = int(round(dist / 30 * 3600))  # about 30 km/h in town
    leg = dict(distance=dict(text='%.1f km' % dist, value=int(round(dist * 1000))),
               duration=dict(text='%d phút' % max(1, round(secs / 60)), value=secs),
               start_address=full(nearest(*a)), end_address=full(nearest(*b)),
               start_location=dict(lat=a[0], lng=a[1]), end_location=dict(lat=b[0], lng=b[1]), steps=[])
    bounds = dict(northeast=dict(lat=max(a[0], b[0]), lng=max(a[1], b[1])),
                  southwest=dict(lat=min(a[0], b[0]), lng=min(a[1], b[1])))
    return dict(status='OK', routes=[dict(summary='', legs=[leg], bounds=bounds,
                                          overview_polyline=dict(points=polyline([a, b])))])


GOOGLE = {'/maps/api/place/autocomplete/json': autocomplete, '/maps/api/geocode/json': geocode,
          '/maps/api/directions/json': directions}


def png(seed):
    """A 32x32 one-colour PNG, for the image URLs in the data."""
    rgb = bytes((seed >> s) & 0x7f | 0x80 for s in (0, 8, 16))
    raw = b''.join(b'\0' + rgb * 32 for _ in range(32))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 32, 32, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.route()

    def do_POST(self):
        self.route()

    def body(self):
        if self.headers.get('Transfer-Encoding', '').lower() == 'chunked':
            data = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0], 16)
                data += self.rfile.read(size)
                self.rfile.readline()
                if not size:
                    return data
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def route(self):
        # The request line is read as Latin-1; a URL sent with raw UTF-8 text is turned back into it.
        url = urlsplit(self.path.encode('latin-1', 'replace').decode('utf-8', 'replace'))
        p = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if self.command == 'POST':
            p.update({k: v[-1] for k, v in parse_qs(self.body().decode('utf-8', 'replace'),
                                                     keep_blank_values=True).items()})
        path = url.path
        if path.startswith(('/img/', '/webimages/')):
            return self.reply('image/png', png(zlib.crc32(path.encode())))
        if path.startswith('/page/'):
            return self.reply('text/html; charset=utf-8', ('<html><body><h1>%s</h1></body></html>' % path[6:]).encode())
        with LOCK:
            if path == '/webservice.php':
                try:
                    out = HANDLERS.get(p.get('type'), lambda p: fail())(p)
                except Exception:  # a request the handler could not take: logged, answered as a failure
                    traceback.print_exc()
                    out = fail()
            elif path in GOOGLE:
                out = GOOGLE[path](p)
            elif path == '/_state':
                out = S
            elif path == '/_reset' and self.command == 'POST':
                load()
                out = ok('reset')
            else:
                return self.reply('text/plain', b'not found', 404)
            data = json.dumps(out, ensure_ascii=False).encode('utf-8')
        self.reply('application/json; charset=utf-8', data)

    def reply(self, kind, data, code=200):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    ap = argparse.ArgumentParser(description='Stand-in web service for the app.')
    ap.add_argument('--port', type=int, default=8765)
    ap.add_argument('--data', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'))
    ARGS = ap.parse_args()
    load()
    server = ThreadingHTTPServer(('127.0.0.1', ARGS.port), Handler)
    print('stub server on http://127.0.0.1:%d' % ARGS.port, flush=True)
    server.serve_forever()
